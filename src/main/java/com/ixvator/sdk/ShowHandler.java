/*
 * A handler on the given looper that holds the context, listener, title and both button texts, and
 * for any message calls SsjjExitScreenManager.showInternal with them, ignoring the message itself.
 * Each instance shows one fixed screen.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * 在主线程中显示退出界面
 */
final class ShowHandler extends Handler {

    final Context context;
    final OnExitScreenListener listener;
    final String title;
    final String positive;
    final String negative;

    ShowHandler(Looper looper, Context context, OnExitScreenListener listener, String title,
                String positive, String negative) {
        super(looper);
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.positive = positive;
        this.negative = negative;
    }

    @Override
    public void handleMessage(Message msg) {
        SsjjExitScreenManager.showInternal(context, listener, title, positive, negative);
    }
}
