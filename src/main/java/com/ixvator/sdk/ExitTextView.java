/*
 * A text view that runs any text given to setText through SsjjExitScreenManager.formatLines, the
 * overload other setText calls end in.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.widget.TextView;

/**
 * 竖排文字: 每行一个字
 */
class ExitTextView extends TextView {
    ExitTextView(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(SsjjExitScreenManager.formatLines(text), type);
    }
}
