package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixvator.sdk.image.ImageUtils;

import org.robolectric.Robolectric;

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
        info.metaData = new Bundle();
        if (server != null) {
            info.metaData.putString("SsjjAdsServer", server);
        }
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /** Runs the main looper until done is true or the time is up, then once more for the layout. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
