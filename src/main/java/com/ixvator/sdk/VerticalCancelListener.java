/*
 * On cancel, first detaches the shared ad view, then forwards onCancel as CancelListener does.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;

/**
 * 竖屏退出界面没有dismiss回调, 取消时取下广告视图
 */
class VerticalCancelListener extends CancelListener {
    VerticalCancelListener(OnExitScreenListener listener) {
        super(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DismissListener.detachAdsView();
        super.onCancel(dialog);
    }
}
