/*
 * Handles the exit button on the landscape exit dialog: closes the dialog, then reports onExit to
 * the exit-screen listener.
 */
package com.ixvator.sdk;

import android.view.View;

/**
 * 横屏退出界面的退出按钮
 */
class PositiveClickListener implements View.OnClickListener {
    private final ExitDialog dialog;
    private final OnExitScreenListener listener;

    PositiveClickListener(ExitDialog dialog, OnExitScreenListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.onExit();
    }
}
