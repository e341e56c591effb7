/*
 * hasAds tells the caller whether preloading found an ad.
 */
package com.ixvator.sdk;

/**
 * 预加载结束时调用, 有无广告均调用
 */
public interface OnSsjjAdsPreLoadListener {
    void onPreLoaded(boolean hasAds);
}
