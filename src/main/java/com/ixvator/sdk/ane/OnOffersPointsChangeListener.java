/*
 * Bridges points results from the offers manager back to the AIR side. Each callback builds a
 * small JSON string and hands it to Utils.dispatchChangePointsEventAsync together with the stored
 * type and a status code. One class serves both spend and query requests; only the type string
 * tells them apart.
 */
package com.ixvator.sdk.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.ixvator.sdk.offers.OnPointsCallback;
import com.ixvator.sdk.offers.SsjjOffersManager;

public class OnOffersPointsChangeListener extends OnPointsCallback {
	private FREContext context;
	private static final String TAG = "OnOffersPointsChangeListener";
	private String type;

	public OnOffersPointsChangeListener(FREContext context, String type) {
		super();
		this.context = context;
		this.type = type;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(int changedPoints, int remainPoints) {
		// For example, a change of -50 that leaves 120 gives
		// {"deltaPoints":-50,"remainPoints":120}, sent with code 2000.
		String jsonStr = "{\"deltaPoints\":" + changedPoints + ",\"remainPoints\":" + remainPoints + "}";
		Utils.dispatchChangePointsEventAsync(context, type, 2000, jsonStr);
	}

	@Override
	public void onFail(int code) {
		Log.i(TAG, "onPointsChange, onFail, " + code + ", " + SsjjOffersManager.getErrorString(code));
		String jsonStr = "{\"code\":" + code + ",\"msg\":\"" + SsjjOffersManager.getErrorString(code) + "\"}";
		Utils.dispatchChangePointsEventAsync(context, type, 2002, jsonStr);
	}
}
