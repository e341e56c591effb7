/*
 * Bridges ad callbacks to AIR: each callback dispatches an asynchronous status event whose code is
 * the type given at construction and whose level is the callback's name, such as onShow.
 */
package com.ixvator.sdk.ane;

import com.adobe.fre.FREContext;
import com.ixvator.sdk.OnSsjjAdsListener;

/**
 * 把广告回调作为状态事件发给AIR
 */
public class OnAdsListener implements OnSsjjAdsListener {
	private FREContext context;
	private String type;

	public OnAdsListener(FREContext context, String type) {
		this.context = context;
		this.type = type;
	}

	@Override
	public void onShow() {
		context.dispatchStatusEventAsync(type, "onShow");
	}

	@Override
	public void onShowFailed() {
		context.dispatchStatusEventAsync(type, "onShowFailed");
	}

	@Override
	public void onDismiss() {
		context.dispatchStatusEventAsync(type, "onDismiss");
	}
}
