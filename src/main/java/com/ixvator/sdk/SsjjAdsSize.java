/*
 * Holds an ad's width and height in the given unit, UNIT_PX or UNIT_DP; all fields are final, so a
 * size never changes.
 */
package com.ixvator.sdk;

/**
 * 广告的大小; -1 / -2 为 MATCH_PARENT / WRAP_CONTENT
 */
public class SsjjAdsSize {
    public static final int UNIT_PX = 0;
    public static final int UNIT_DP = 1;

    public final int width;
    public final int height;
    public final int unit;

    public SsjjAdsSize(int width, int height, int unit) {
        this.width = width;
        this.height = height;
        this.unit = unit;
    }
}
