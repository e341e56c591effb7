/*
 * Handles the cancel button on the landscape exit dialog: closes the dialog first, then reports
 * onCancel to the exit-screen listener.
 */
package com.ixvator.sdk;

import android.view.View;

/**
 * 横屏退出界面的取消按钮
 */
class NegativeClickListener implements View.OnClickListener {
    private final ExitDialog dialog;
    private final OnExitScreenListener listener;

    NegativeClickListener(ExitDialog dialog, OnExitScreenListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onCancel();
    }
}
