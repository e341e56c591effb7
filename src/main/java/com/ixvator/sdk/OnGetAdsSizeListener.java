/*
 * Implementations use the reported image size to set the ad view's layout size.
 */
package com.ixvator.sdk;

/**
 * 广告显示时告知第一张广告图片的大小(像素)
 */
public interface OnGetAdsSizeListener {
    void onGetAdsSize(SsjjAdsView ssjjAdsView, int widthPx, int heightPx);
}
