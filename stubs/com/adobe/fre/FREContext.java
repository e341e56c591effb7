// Stand-in for Adobe AIR's runtime (its Java API for native extensions), which cannot be had here.
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** An extension context: its functions, the game's Activity and the status events sent to ActionScript. */
public abstract class FREContext {

    /** What the host hears of the status events that the context dispatches. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener statusEventListener;

    /** Called by the host, as the runtime does, before it asks for the functions. */
    public void setHost(Activity activity, StatusEventListener listener) {
        this.activity = activity;
        this.statusEventListener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Queues the event on the main thread, where the host receives it. */
    public void dispatchStatusEventAsync(final String code, final String level) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (statusEventListener != null) {
                    statusEventListener.onStatusEvent(code, level);
                }
            }
        });
    }

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();
}
