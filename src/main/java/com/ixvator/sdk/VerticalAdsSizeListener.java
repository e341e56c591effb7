/*
 * Sizes the ad view to the largest size with the image's aspect ratio that fits the screen.
 */
package com.ixvator.sdk;

import com.ixvator.sdk.image.ScreenInfo;

/**
 * 按广告的宽高比, 放得下屏幕的最大大小
 */
class VerticalAdsSizeListener implements OnGetAdsSizeListener {
    private final ScreenInfo screenInfo;

    VerticalAdsSizeListener(ScreenInfo screenInfo) {
        this.screenInfo = screenInfo;
    }

    @Override
    public void onGetAdsSize(SsjjAdsView ssjjAdsView, int widthPx, int heightPx) {
        int width = screenInfo.width;
        int height = width * heightPx / widthPx;
        // Screen 1080x1920 with a 600x1200 image: width 1080 gives height 2160, too tall, so
        // height becomes 1920 and width 960.
        if (height > screenInfo.height) {
            height = screenInfo.height;
            width = height * widthPx / heightPx;
        }
        AdsHeightListener.resize(ssjjAdsView, width, height);
    }
}
