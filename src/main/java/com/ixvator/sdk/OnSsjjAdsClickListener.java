/*
 * Receives the link of a clicked ad as a string.
 */
package com.ixvator.sdk;

/**
 * 点击广告的回调
 */
public interface OnSsjjAdsClickListener {
    void onAdsClick(String link);
}
