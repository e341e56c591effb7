/*
 * Lifecycle callbacks for an ad: shown, failed to show, dismissed.
 */
package com.ixvator.sdk;

/**
 * 广告显示的回调
 */
public interface OnSsjjAdsListener {
    void onShow();

    void onShowFailed();

    void onDismiss();
}
