/*
 * Dialog button handler that reports onCancel to the exit-screen listener, ignoring which button
 * was pressed.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

class NoAdsNegativeListener implements DialogInterface.OnClickListener {
    private final OnExitScreenListener listener;

    NoAdsNegativeListener(OnExitScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onCancel();
    }
}
