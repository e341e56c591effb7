/*
 * Exit-screen outcome: onExit comes from the exit button, onCancel from the cancel button or a
 * dialog cancel.
 */
package com.ixvator.sdk;

/**
 * 退出界面的回调
 */
public interface OnExitScreenListener {
    void onExit();

    void onCancel();
}
