/*
 * Calls the AIR extension's functions as the runtime would, against an AdsServer started before
 * each test. host builds an Activity and an extension context and records each status event as
 * "code level". call turns its arguments into FREObjects, calls the named function and returns the
 * one event it sends. points and refused build the expected events: code 2000 with the change and
 * the balance, or code 2002 with an error code and message. Tests cover points, a missing server,
 * banner size, place, flipping and clicks, the close button and resumed image downloads.
 */
package com.ixvator.sdk.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvator.sdk.SsjjAdsView;
import com.ixvator.sdk.image.HttpUtil;
import com.ixvator.sdk.image.ImageUtils;

import adserver.AdsServer;
import examples.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The extension's functions as AIR calls them, against the stand-in server started with 100 points. */
@RunWith(RobolectricTestRunner.class)
public class SsjjAdsManagerTest {
    private AdsServer server;
    private Activity activity;
    private FREContext context;
    private Map<String, FREFunction> functions;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = AdsServer.start(0, 100);
        host(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    private void host(String serverUrl) {
        activity = Host.startActivity(serverUrl);
        context = new SsjjAdsManagerExtension().createContext(null);
        // Events are stored as, for example, "points_spend" followed by the JSON answer.
        context.setHost(activity, (code, level) -> events.add(code + " " + level));
        functions = context.getFunctions();
    }

    /** Calls the function with FREObjects made from the values; returns the status event it sends. */
    private String call(String name, Object... values) throws InterruptedException {
        FREObject[] args = new FREObject[values.length];
        for (int i = 0; i < values.length; i++) {
            // Booleans become boolean FREObjects; every other value is cast to Integer.
            args[i] = values[i] instanceof Boolean ? FREObject.newObject((Boolean) values[i])
                    : FREObject.newObject((Integer) values[i]);
        }
        int before = events.size();
        functions.get(name).call(context, args);
        Host.settle(() -> events.size() > before);
        // Exactly one event per call: an extra event fails the test.
        assertEquals(before + 1, events.size());
        return events.get(before);
    }

    private static String points(String type, int delta, int remain) {
        // points("points_spend", -30, 70) gives a change of -30 and a balance of 70.
        return type + " {\"code\":2000,\"data\":{\"deltaPoints\":" + delta + ",\"remainPoints\":" + remain + "}}";
    }

    private static String refused(String type, int code, String msg) {
        return type + " {\"code\":2002,\"data\":{\"code\":" + code + ",\"msg\":\"" + msg + "\"}}";
    }

    @Test
    public void changePointsQueriesAndSpends() throws Exception {
        assertEquals(points("points_query", 0, 100), call("changePoints", 0));
        // Spending 30 of the 100 points reports -30 and leaves 70, which the next query confirms.
        assertEquals(points("points_spend", -30, 70), call("changePoints", 30));
        assertEquals(points("points_query", 0, 70), call("changePoints", 0));
    }

    @Test
    public void changePointsRefusesWhatIsNotCovered() throws Exception {
        // 500 exceeds the balance and a negative amount is refused; the last query shows the
        // balance unchanged at 100.
        assertEquals(refused("points_spend", 3, "not enough points"), call("changePoints", 500));
        assertEquals(refused("points_spend", 4, "the amount must be a positive number"), call("changePoints", -5));
        assertEquals(points("points_query", 0, 100), call("changePoints", 0));
    }

    @Test
    public void failsWithoutServer() throws Exception {
        // With the server stopped the query fails with error 2 and the banner reports onShowFailed
        // and stays hidden.
        server.stop();
        assertEquals(refused("points_query", 2, "no answer from the ad server"), call("changePoints", 0));
        assertEquals("ads_banner onShowFailed", call("showBanner", 1, 320, 50, 1, 0, 3000, true));
        assertEquals(View.GONE, SsjjAdsManagerContext.adView.getVisibility());

        // A fresh Activity with no SsjjAdsServer meta-data gives error 1.
        host(null);
        assertEquals(refused("points_query", 1, "no ad server set (meta-data SsjjAdsServer)"), call("changePoints", 0));
        assertEquals("ads_banner onShowFailed", call("showBanner", 1, 320, 50, 1, 0, 3000, true));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void showBannerAtBottomInDpAndFlips() throws Exception {
        assertEquals("ads_banner onShow", call("showBanner", 1, 320, 50, 1, 0, 3000, true));
        SsjjAdsView banner = SsjjAdsManagerContext.adView;
        RelativeLayout layout = (RelativeLayout) banner.getParent();
        // On hdpi (density 1.5) 320 by 50 dp becomes 480 by 75 px, and the banner's bottom equals
        // the layout's height.
        assertEquals(480, banner.getWidth());
        assertEquals(75, banner.getHeight());
        assertEquals(layout.getHeight(), banner.getBottom());

        ViewFlipper flipper = (ViewFlipper) banner.getChildAt(0);
        assertEquals(3, flipper.getChildCount());
        assertEquals(0, flipper.getDisplayedChild());
        // After the 3000 ms passed to showBanner, the flipper moves from the first ad to the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, flipper.getDisplayedChild());

        flipper.getCurrentView().performClick();
        // Clicking the shown ad starts an ACTION_VIEW intent for that ad's link.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(server.url() + "/click?slot=1&n=2", opened.getDataString());
    }

    @Test
    public void showBannerScalesWidthAndReplacesTheLastBanner() throws Exception {
        call("showBanner", 1, 320, 50, 1, 0, 3000, true);
        SsjjAdsView first = SsjjAdsManagerContext.adView;
        // -1 and -2 pass through as MATCH_PARENT and WRAP_CONTENT; the width of 300 px keeps the
        // image's ratio: 300 * 100 / 640 = 46.
        assertEquals("ads_banner onShow", call("showBanner", 0, -1, -2, 1, 300, 5000, true));
        // The earlier banner is removed from its parent.
        assertNull(first.getParent());
        SsjjAdsView banner = SsjjAdsManagerContext.adView;
        assertEquals(0, banner.getTop());
        assertEquals(300, banner.getWidth());
        assertEquals(300 * 100 / 640, banner.getHeight());
    }

    @Test
    @Config(qualifiers = "land")
    public void longBannerInLandscapeOnlyWhileEnabled() throws Exception {
        call("showBanner", 0, -1, -2, 1, 300, 5000, true);
        // In landscape the wider ad image gives 300 * 100 / 960 = 31.
        assertEquals(300 * 100 / 960, SsjjAdsManagerContext.adView.getHeight());

        SsjjAdsView view = new SsjjAdsView(activity);
        // With wide ads disabled the same landscape load reports an image 640 wide.
        view.setEnableHorizonalAds(false);
        final int[] adWidth = {0};
        view.setOnGetAdsSizeListener((ads, width, height) -> adWidth[0] = width);
        view.preLoad();
        view.show();
        Host.settle(() -> adWidth[0] > 0);
        assertEquals(640, adWidth[0]);
    }

    @Test
    public void closeButtonHidesTheBannerUnlessDisabled() throws Exception {
        call("showBanner", 1, 320, 50, 1, 0, 3000, true);
        SsjjAdsView banner = SsjjAdsManagerContext.adView;
        // Child 1 is the close button; the event at index 1 follows onShow at index 0.
        banner.getChildAt(1).performClick();
        Host.settle(() -> events.size() > 1);
        assertEquals("ads_banner onDismiss", events.get(1));
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(((ViewFlipper) banner.getChildAt(0)).isFlipping());

        // The last argument false hides the close button.
        call("showBanner", 1, 320, 50, 1, 0, 3000, false);
        assertEquals(View.GONE, SsjjAdsManagerContext.adView.getChildAt(1).getVisibility());
    }

    @Test
    public void adImageDownloadsWholeOverWhatAnEarlierTryLeft() throws Exception {
        String url = server.url() + "/image?slot=1&n=0&w=640&h=100";
        int size = new URL(url).openStream().readAllBytes().length;
        // Three cases: no leftover .tmp file, one twice the full size, and one half the size; each
        // download must end with exactly the full size.
        for (int left : new int[] {-1, 2 * size, size / 2}) { // no temp file, a larger one, a part
            File file = new File(ImageUtils.cacheDir, "ad" + left + ".png");
            if (left >= 0) {
                Files.write(new File(file + ".tmp").toPath(), new byte[left]);
            }
            assertTrue(HttpUtil.downloadFile(url, file.getPath(), null));
            assertEquals(size, file.length());
        }
    }
}
