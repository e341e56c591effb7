/*
 * Sizes an ad view to a fixed height, with its width scaled from the first ad image's aspect
 * ratio; the static resize helper is shared with other size listeners.
 */
package com.ixvator.sdk;

import android.view.ViewGroup.LayoutParams;

/**
 * 广告视图高度固定, 宽度按广告的宽高比
 */
class AdsHeightListener implements OnGetAdsSizeListener {
    private final int height;

    AdsHeightListener(int height) {
        this.height = height;
    }

    @Override
    public void onGetAdsSize(SsjjAdsView ssjjAdsView, int widthPx, int heightPx) {
        // Multiplication comes first so integer division keeps precision, e.g. height 100 with a
        // 640x320 image gives width 200.
        resize(ssjjAdsView, height * widthPx / heightPx, height);
    }

    static void resize(SsjjAdsView ssjjAdsView, int width, int height) {
        LayoutParams params = ssjjAdsView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Writing the fields alone does not relayout the view; setLayoutParams applies them.
        ssjjAdsView.setLayoutParams(params);
    }
}
