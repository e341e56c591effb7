/*
 * Prepares the SDK statics for points requests: sets up the image cache, reads the server address
 * from the application's meta-data and takes the device's Android ID as the user id.
 * SsjjOffersManager reads serverUrl and userId when each request starts; until init runs both are
 * null, and requests fail with ERROR_NO_SERVER.
 */
package com.ixvator.sdk.offers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ixvator.sdk.image.ImageUtils;
import com.ixvator.sdk.image.Logger;

/**
 * SDK初始化: 图片缓存, 广告服务器地址(应用的meta-data SsjjAdsServer), 用户id
 */
public final class OffersInitializer {
	public static final String SERVER_META_DATA = "SsjjAdsServer";
	/** the ad server's address, null when the application names none */
	public static String serverUrl = null;
	public static String userId = null;

	public static void init(Context context) {
		ImageUtils.initCache(context);
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all.
			serverUrl = info.metaData == null ? null : info.metaData.getString(SERVER_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			serverUrl = null;
		}
		if (serverUrl == null) {
			Logger.warn("no meta-data " + SERVER_META_DATA);
		}
		userId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
