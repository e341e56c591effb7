/*
 * onStart comes before the request; then exactly one of onPointsChange or onFail follows.
 */
package com.ixvator.sdk.offers;

/**
 * 积分查询、消费的回调, 均在主线程中调用
 */
public interface OnPointsChangeListener {
	void onStart();

	void onPointsChange(int changedPoints, int remainPoints);

	void onFail(int resultCode);
}
