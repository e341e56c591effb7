/*
 * Adapts OnPointsChangeListener so subclasses implement onSuccess, which onPointsChange always
 * forwards to; onStart and onFail default to doing nothing.
 */
package com.ixvator.sdk.offers;

/**
 * 积分变换回调函数
 */
public abstract class OnPointsCallback implements OnPointsChangeListener {
	@Override
	public void onStart() {
	}

	@Override
	public final void onPointsChange(int changedPoints, int remainPoints) {
		onSuccess(changedPoints, remainPoints);
	}

	public abstract void onSuccess(int changedPoints, int remainPoints);
	
	@Override
	public void onFail(int resultCode) {
		
	}

}
