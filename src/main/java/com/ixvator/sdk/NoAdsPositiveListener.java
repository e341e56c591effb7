/*
 * Dialog button handler that reports onExit to the exit-screen listener whichever button fired it;
 * VerticalPositiveListener extends it.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

class NoAdsPositiveListener implements DialogInterface.OnClickListener {
    private final OnExitScreenListener listener;

    NoAdsPositiveListener(OnExitScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onExit();
    }
}
