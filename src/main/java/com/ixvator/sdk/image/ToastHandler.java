/*
 * A Handler bound to a given Looper: for any message it receives, it shows one long Toast with the
 * stored context and text. Logger.showToast creates it with the main Looper.
 */
package com.ixvator.sdk.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/*
 * 显示一个Toast类
 */
final class ToastHandler extends Handler {

    final Context context;
    final String message;

    ToastHandler(Looper looper, Context context, String message) {
        super(looper);
        this.context = context;
        this.message = message;
    }
    @Override
    public void handleMessage(Message msg) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
