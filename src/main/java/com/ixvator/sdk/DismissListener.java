/*
 * Detaches the shared ad view from its parent when an exit dialog is dismissed, so a later dialog
 * can add it again.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;
import android.view.ViewGroup;

/**
 * 退出界面关闭后取下共用的广告视图, 下次显示可以再加入
 */
class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        detachAdsView();
    }

    static void detachAdsView() {
        SsjjAdsView adsView = SsjjExitScreenManager.adsView;
        // Android refuses to add a view that still has a parent.
        if (adsView != null && adsView.getParent() != null) {
            ((ViewGroup) adsView.getParent()).removeView(adsView);
        }
    }
}
