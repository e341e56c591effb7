/*
 * Queries and spends a user's points through the ad server. Each call reports onStart on the
 * caller's thread, then a background thread sends a GET to serverUrl + /points with the user id
 * and any spend amount, reads the points and code fields of the JSON reply, and posts
 * onPointsChange or onFail to the main thread.
 */
package com.ixvator.sdk.offers;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixvator.sdk.image.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分墙: 查询、消费积分
 */
public final class SsjjOffersManager {
	public static final int ERROR_NO_SERVER = 1;
	public static final int ERROR_NO_ANSWER = 2;
	public static final int ERROR_NOT_ENOUGH_POINTS = 3;
	public static final int ERROR_BAD_AMOUNT = 4;

	public static void queryPoints(OnPointsChangeListener listener) {
		request(new Bundle(), 0, listener);
	}

	public static void spendPoints(int points, OnPointsChangeListener listener) {
		Bundle query = new Bundle();
		query.putString("spend", "" + points);
		// changedPoints is negative for spending: spending 30 reports -30 along with the server's
		// remaining points, while a query reports 0.
		request(query, -points, listener);
	}

	/** no quotes: the message goes into JSON as it is */
	public static String getErrorString(int code) {
		switch (code) {
		case ERROR_NO_SERVER:
			return "no ad server set (meta-data " + OffersInitializer.SERVER_META_DATA + ")";
		case ERROR_NO_ANSWER:
			return "no answer from the ad server";
		case ERROR_NOT_ENOUGH_POINTS:
			return "not enough points";
		case ERROR_BAD_AMOUNT:
			return "the amount must be a positive number";
		default:
			return "unknown error " + code;
		}
	}

	private static void request(final Bundle query, final int changedPoints, final OnPointsChangeListener listener) {
		listener.onStart();
		// Read once here, so a later init does not change a request already started.
		final String server = OffersInitializer.serverUrl;
		query.putString("user", OffersInitializer.userId);
		new Thread() {
			@Override
			public void run() {
				// Starts at ERROR_NO_SERVER and becomes ERROR_NO_ANSWER once a server exists; only
				// a parsed reply sets the server's own code, where 0 means success.
				int code = ERROR_NO_SERVER;
				int points = 0;
				if (server != null) {
					code = ERROR_NO_ANSWER;
					String result = HttpUtil.httpGet(server + "/points", HttpUtil.buildQuery(query));
					try {
						if (result != null) {
							JSONObject json = new JSONObject(result);
							points = json.getInt("points");
							code = json.getInt("code");
						}
					} catch (JSONException e) {
						code = ERROR_NO_ANSWER;
					}
				}
				final int resultCode = code;
				final int remainPoints = points;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (resultCode == 0) {
							listener.onPointsChange(changedPoints, remainPoints);
						} else {
							listener.onFail(resultCode);
						}
					}
				});
			}
		}.start();
	}
}
