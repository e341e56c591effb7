/*
 * json is spliced in unquoted, so it must already be a valid JSON value, such as a quoted string.
 */
package com.ixvator.sdk.ane;

import com.adobe.fre.FREContext;

public class Utils {
	/** level: {"code":code,"data":json} */
	public static void dispatchChangePointsEventAsync(FREContext context, String type, int code, String json) {
		context.dispatchStatusEventAsync(type, "{\"code\":" + code + ",\"data\":" + json + "}");
	}
}
