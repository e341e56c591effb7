/*
 * An SsjjAdsView that turns off its close button as soon as it is built.
 */
package com.ixvator.sdk;

import android.content.Context;

/**
 * 退出界面的广告, 没有关闭按钮(对话框有自己的按钮)
 */
public class FlipAdsView extends SsjjAdsView {
    public FlipAdsView(Context context) {
        super(context);
        enableCloseButton(false);
    }
}
