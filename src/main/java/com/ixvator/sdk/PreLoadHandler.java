/*
 * A handler on the looper passed in that, for any message, runs SsjjExitScreenManager.preLoad0
 * with the context and listener captured at construction; the message content is ignored.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * 在主线程中预加载退出界面的广告
 */
final class PreLoadHandler extends Handler {

    final Context context;
    final OnSsjjAdsPreLoadListener listener;

    PreLoadHandler(Looper looper, Context context, OnSsjjAdsPreLoadListener listener) {
        super(looper);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        SsjjExitScreenManager.preLoad0(context, listener);
    }
}
