/*
 * Reads the screen's pixel width, height and density dpi from the context's resources, logs them
 * and returns them as a ScreenInfo.
 */
package com.ixvator.sdk.image;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 获取屏幕宽高分辨率信息
 */
public class DisplayHelper {
	
	/**
	 * 获取屏幕宽高分辨率信息
	 */
	@SuppressWarnings("deprecation")
	public static ScreenInfo getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Logger.info("屏幕：[w:" + dm.widthPixels + ",h:" + dm.heightPixels + ",dpi:" + dm.densityDpi + "]");
		return new ScreenInfo(dm.widthPixels, dm.heightPixels, dm.densityDpi);

	}
}
