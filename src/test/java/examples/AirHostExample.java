/*
 * Runs the extension as the AIR runtime would: it loads the extension class by name, gives its
 * context an Activity whose content holds a stage, and runs each call named in the "calls"
 * property. Calls are split on ";" and words on whitespace; the first word names the function and
 * the rest become FREObjects. After each call it waits for a status event and prints every event.
 * After showBanner it prints the banner's position, size and visibility on the stage.
 */
package examples;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays the AIR runtime: loads the extension by name, hands its context the game's Activity and
 * makes each call of -Dcalls="showBanner 1 320 50 1 0 3000 true; changePoints 0" with FREObjects
 * from the words; prints each status event, and after showBanner the banner's place on the stage.
 * Server: -Dssjj.server=http://127.0.0.1:PORT (none when left out).
 */
@RunWith(RobolectricTestRunner.class)
public class AirHostExample {

    @Test
    public void run() throws Exception {
        Activity activity = Host.startActivity(System.getProperty("ssjj.server"));
        ViewGroup stage = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Loaded by name through reflection, as the runtime does, so nothing refers to the class
        // directly.
        FREExtension extension = (FREExtension) Class.forName("com.ixvator.sdk.ane.SsjjAdsManagerExtension")
                .getDeclaredConstructor().newInstance();
        FREContext context = extension.createContext(null);
        final List<String> events = new ArrayList<>();
        context.setHost(activity, (code, level) -> {
            events.add(code);
            System.out.println("event " + code + ": " + level);
        });
        Map<String, FREFunction> functions = context.getFunctions();

        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            // Blank entries, such as the one from an empty "calls", are skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            FREObject[] args = new FREObject[words.length - 1];
            for (int i = 1; i < words.length; i++) {
                // "true" and "false" become Booleans; any other word must parse as an int or
                // parseInt throws.
                boolean isBool = words[i].equals("true") || words[i].equals("false");
                args[i - 1] = isBool ? FREObject.newObject(Boolean.parseBoolean(words[i]))
                        : FREObject.newObject(Integer.parseInt(words[i]));
            }
            System.out.println("call " + call.trim());
            int before = events.size();
            functions.get(words[0]).call(context, args);
            // Waits until at least one new event arrives or the wait runs out.
            Host.settle(() -> events.size() > before);
            if (words[0].equals("showBanner")) {
                // The banner's layout is taken to be the stage's last child, and the banner its
                // first child.
                ViewGroup layout = (ViewGroup) stage.getChildAt(stage.getChildCount() - 1);
                View banner = layout.getChildAt(0);
                System.out.println("banner: x=" + banner.getLeft() + " y=" + banner.getTop()
                        + " width=" + banner.getWidth() + " height=" + banner.getHeight()
                        + (banner.getVisibility() == View.VISIBLE ? " visible" : " hidden")
                        + " on a " + stage.getWidth() + "x" + stage.getHeight() + " stage");
            }
        }
    }
}
