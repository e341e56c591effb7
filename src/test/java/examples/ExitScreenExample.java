/*
 * Acts as an app using the SDK: it sets the orientation from a property, preloads the exit
 * screen's ads and waits for the preload callback. It then shows the exit screen, prints the
 * dialog's class and its visible texts, buttons and ads views, and presses the button or key named
 * by the "press" property. The listener prints which callback ran, and the last line tells whether
 * the dialog is still showing.
 */
package examples;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvator.sdk.OnExitScreenListener;
import com.ixvator.sdk.SsjjAdsView;
import com.ixvator.sdk.SsjjExitScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays an app using the SDK: -Dorientation=land|port, preloads the exit screen's ads, shows the
 * exit screen as a back press would, prints it, presses -Dpress=exit|cancel|back and prints the callback.
 * Server: -Dssjj.server=http://127.0.0.1:PORT (none when left out).
 */
@RunWith(RobolectricTestRunner.class)
public class ExitScreenExample {

    @Test
    public void run() throws Exception {
        // The "+" adds the orientation to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+" + System.getProperty("orientation", "port"));
        Activity activity = Host.startActivity(System.getProperty("ssjj.server"));
        final boolean[] preloaded = {false};
        SsjjExitScreenManager.preLoad(activity, hasAds -> {
            preloaded[0] = true;
            System.out.println("preloaded, ads: " + hasAds);
        });
        Host.settle(() -> preloaded[0]);

        SsjjExitScreenManager.show(activity, new OnExitScreenListener() {
            @Override
            public void onExit() {
                System.out.println("callback: onExit()");
            }

            @Override
            public void onCancel() {
                System.out.println("callback: onCancel()");
            }
        });
        // With a condition that is already true, the looper runs once more, so the posted dialog
        // appears.
        Host.settle(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("dialog: " + dialog.getClass().getSimpleName());
        View root = dialog.getWindow().getDecorView();
        print(root);

        String press = System.getProperty("press", "exit");
        System.out.println("press " + press);
        // "back" sends the back key; "exit" clicks the 退出 button, and any other value clicks 取消.
        if (press.equals("back")) {
            Host.press(dialog, KeyEvent.KEYCODE_BACK);
        } else {
            Host.findButton(root, press.equals("exit") ? "退出" : "取消").performClick();
        }
        Host.settle(() -> !dialog.isShowing());
        System.out.println("dialog showing: " + dialog.isShowing());
    }

    /** Each visible text (a line break shown as /) and ads view, in order. */
    private static void print(View view) {
        // Hidden views are skipped with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Checked before ViewGroup: an ads view prints only whether it has ads, not its children.
        if (view instanceof SsjjAdsView) {
            System.out.println("  ads: " + ((SsjjAdsView) view).hasAds());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof Button ? "button" : "text";
            System.out.println("  " + kind + ": " + ((TextView) view).getText().toString().replace("\n", "/"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
