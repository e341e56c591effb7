/*
 * Immutable screen width, height and density in dpi; SsjjAdsView compares width with height.
 */
package com.ixvator.sdk.image;

/**
 * 屏幕宽高分辨率信息
 */
public class ScreenInfo {
	public final int width;
	public final int height;
	public final int densityDpi;

	public ScreenInfo(int width, int height, int densityDpi) {
		this.width = width;
		this.height = height;
		this.densityDpi = densityDpi;
	}
}
