/*
 * Returning true consumes the search key; every other key returns false and gets the dialog's
 * default handling.
 */
package com.ixvator.sdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 搜索键不关闭退出界面, 其他键照常
 */
class ExitKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
