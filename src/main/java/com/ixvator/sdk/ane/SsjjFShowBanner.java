/*
 * Native function that shows a banner ad over the activity's content. It reads up to seven
 * optional arguments and removes any banner left from an earlier call. It then wraps a new
 * SsjjAdsView in a full-screen RelativeLayout and stores it in SsjjAdsManagerContext.adView, so
 * the next call can remove it.
 */
package com.ixvator.sdk.ane;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvator.sdk.OnGetAdsSizeListener;
import com.ixvator.sdk.SsjjAdsSize;
import com.ixvator.sdk.SsjjAdsView;

public class SsjjFShowBanner implements FREFunction {
	private static final String TAG = "SsjjFShowBanner";
	private Activity activity;
	/**
	 * These fields keep the last value read: when a later call omits an argument, the empty catch
	 * leaves the earlier value in force instead of the default.
	 */
	private int isDp = 1;
	private int scaleWidth = 0;
	private int flipInterval = -1;
	private boolean isEnableCloseBtn = true;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		activity = context.getActivity();
		int alignmodel = RelativeLayout.ALIGN_PARENT_TOP;
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		try {
			alignmodel = args[0].getAsInt();
			// Only 1 aligns the banner to the bottom; 0, any other number or an unreadable value
			// aligns it to the top.
			switch (alignmodel) {
			case 0:
				alignmodel = RelativeLayout.ALIGN_PARENT_TOP;
				break;
			case 1:
				alignmodel = RelativeLayout.ALIGN_PARENT_BOTTOM;
				break;
			default:
				alignmodel = RelativeLayout.ALIGN_PARENT_TOP;
				break;
			}
		} catch (Exception e) {
			alignmodel = RelativeLayout.ALIGN_PARENT_TOP;
		}
		try {
			width = args[1].getAsInt();
		} catch (Exception e) {
			width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		try {
			height = args[2].getAsInt();
		} catch (Exception e) {
			height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		try {
			isDp = args[3].getAsInt();
		} catch (Exception e) {
		}
		try {
			scaleWidth = args[4].getAsInt();
		} catch (Exception e) {
		}
		try {
			flipInterval = args[5].getAsInt();
		} catch (Exception e) {
		}
		try {
			isEnableCloseBtn = args[6].getAsBool();
		} catch (Exception e) {
		}
		showBannerAd(context, width, height, alignmodel);
		return null;
	}

	private void showBannerAd(FREContext context, int width, int height, int alignmodel) {
		// Detaches the previous banner's wrapper layout from its parent and then the banner from
		// the wrapper, so repeated calls don't stack layouts.
		if (SsjjAdsManagerContext.adView != null) {
			ViewGroup lastLayout = (ViewGroup) SsjjAdsManagerContext.adView.getParent();
			((ViewGroup) lastLayout.getParent()).removeView(lastLayout);
			lastLayout.removeView(SsjjAdsManagerContext.adView);
		}
		SsjjAdsView adView = new SsjjAdsView(activity);
		adView.preLoad();
		adView.setOnSsjjAdsListener(new OnAdsListener(context, "ads_banner"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup rootView = (ViewGroup) content.getChildAt(0);
		RelativeLayout layout = new RelativeLayout(activity);
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.addView(layout, lParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(alignmodel);
		layout.addView(adView, params);

		// An isDp of 1 means width and height are in dp; any other value treats them as pixels.
		if (isDp == 1) {
			adView.setSsjjAdsSize(new SsjjAdsSize(width, height, SsjjAdsSize.UNIT_DP));
		} else {
			adView.setSsjjAdsSize(new SsjjAdsSize(width, height, SsjjAdsSize.UNIT_PX));
		}
		if (flipInterval != -1) {
			adView.setFlipInterval(flipInterval);
		}
		adView.setEnableHorizonalAds(true);
		adView.enableCloseButton(isEnableCloseBtn);
		adView.setOnGetAdsSizeListener(new OnGetAdsSizeListener() {
			@Override
			public void onGetAdsSize(SsjjAdsView ssjjAdsView, int adWidth, int adHeight) {
				// When scaleWidth is positive, the width becomes scaleWidth dp and the height
				// keeps the ad's aspect ratio. For example, scaleWidth 160 at density 2 gives 320
				// px wide, and a 320x50 ad becomes 320*50/320 = 50 px high.
				if (scaleWidth > 0) {
					ssjjAdsView.getLayoutParams().width = dip2px(activity, scaleWidth);
					ssjjAdsView.getLayoutParams().height = dip2px(activity, scaleWidth) * adHeight / adWidth;
				}
			}
		});
		
		adView.show(); 
		SsjjAdsManagerContext.adView=adView;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	@SuppressWarnings("unused")
	private int px2dip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
