/*
 * Forwards a dialog cancel, such as from the back key, to the exit-screen listener's onCancel.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 返回键等取消退出界面
 */
class CancelListener implements DialogInterface.OnCancelListener {
    private final OnExitScreenListener listener;

    CancelListener(OnExitScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancel();
    }
}
