/*
 * The AIR extension context: when AIR asks for its functions it first initializes the SDK with the
 * context's activity, then maps the names showBanner and changePoints to their native functions.
 */
package com.ixvator.sdk.ane;

import java.util.HashMap;
import java.util.Map;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.ixvator.sdk.SsjjAdsView;
import com.ixvator.sdk.offers.OffersInitializer;

public class SsjjAdsManagerContext extends FREContext {
	/** 当前显示的横幅广告 */
	static SsjjAdsView adView = null;

	@Override
	public Map<String, FREFunction> getFunctions() {
		// 先初始化, 积分接口不必等广告
		OffersInitializer.init(getActivity());
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("showBanner", new SsjjFShowBanner());
		functions.put("changePoints", new SsjjFChangePoints());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
