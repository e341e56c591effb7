/*
 * A button whose text always passes through SsjjExitScreenManager.formatLines, since the usual
 * setText calls end in this two-argument overload.
 */
package com.ixvator.sdk;

import android.content.Context;
import android.widget.Button;

/**
 * 竖排文字的按钮: 每行一个字
 */
class ExitButton extends Button {
    ExitButton(Context context) {
        super(context);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(SsjjExitScreenManager.formatLines(text), type);
    }
}
