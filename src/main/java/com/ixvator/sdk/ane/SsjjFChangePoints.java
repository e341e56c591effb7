/*
 * Native function that spends or queries offer points, depending on its first argument, and routes
 * the result through a listener tagged "points_spend" or "points_query".
 */
package com.ixvator.sdk.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.ixvator.sdk.offers.SsjjOffersManager;

public class SsjjFChangePoints implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// 花费积分
		int points = 0;
		// A missing or non-integer argument is swallowed here and points stays 0, so the call
		// becomes a query.
		try {
			points = args[0].getAsInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果传了值,则为积分消费操作；否则为积分查询操作。
		if (points != 0) {
			String type = "points_spend";
			SsjjOffersManager.spendPoints(points, new OnOffersPointsChangeListener(context, type));
		} else {
			String type = "points_query";
			SsjjOffersManager.queryPoints(new OnOffersPointsChangeListener(context, type));
		}
		return null;
	}
}
