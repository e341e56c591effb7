package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixvator.sdk.image.ImageUtils;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the examples and tests do as the app or the AIR runtime that holds the SDK. */
public final class Host {

    /** A visible Activity whose content is a FrameLayout stage, with meta-data SsjjAdsServer = server (none when null). */
    public static Activity startActivity(String server) {
        ImageUtils.cacheDir = null; // each Robolectric run has its own cache folder
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Fresh meta-data on each call, so a server from an earlier call does not carry over.
        info.metaData = new Bundle();
        if (server != null) {
            info.metaData.putString("SsjjAdsServer", server);
        }
        activity.setContentView(new FrameLayout(activity));
        // Robolectric leaves the window hidden to its views (so nothing flips): show it, as a device does
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs pending main-thread work so the activity is settled before use.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until done is true or the time is up, then once more for the layout. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        // Waits at most 20 s and returns quietly on timeout, leaving callers to assert.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // 20 ms of looper time plus 10 ms of real sleep per round lets background threads post
            // their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static void press(Dialog dialog, int keyCode) {
        // Both down and up are sent, as with a real key press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Button whose text, line breaks left out, is label. */
    public static Button findButton(View view, String label) {
        // Line breaks are ignored so that vertical labels still match.
        if (view instanceof Button && ((Button) view).getText().toString().replace("\n", "").equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = findButton(((ViewGroup) view).getChildAt(i), label);
                if (button != null) {
                    return button;
                }
            }
        }
        // Null when no button in the tree matches.
        return null;
    }
}
