/*
 * Positive-button handler that detaches the shared ad view before reporting onExit, so the view is
 * free for the next exit dialog.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

class VerticalPositiveListener extends NoAdsPositiveListener {
    VerticalPositiveListener(OnExitScreenListener listener) {
        super(listener);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DismissListener.detachAdsView();
        super.onClick(dialog, which);
    }
}
