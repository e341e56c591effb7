/*
 * Wraps android.util.Log and puts a fixed prefix on each message. When isEnabled is true, the tags
 * come from the caller's file, method and line, taken from the stack. info, warn, error and
 * logIncident always write; debug and showToast write only when enabled. showToast hands off to
 * ToastHandler when it is called away from the main thread.
 */
package com.ixvator.sdk.image;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * 打印日志
 */
public class Logger {

    /**
     * Repeats the prefix after each newline, so every line of a multi-line message carries it; a
     * null message becomes "null".
     */
    private static String buildMessage(String msg) {
        return "[Ssjj_ads] " + (msg == null ? "null" : formatMessage(msg, "[Ssjj_ads] "));
    }
    private static String formatMessage(String msg, String prefix) {
        return TextUtils.isEmpty(prefix) ? msg : msg.replace("\n", "\n" + prefix);
    }

    private static String formatTag(StackTraceElement caller, String subtag) {
    	
        if (caller == null) { // 无栈信息
            return subtag + "[无栈信息]";
        }
        // 当前只需要第一个栈信息
        String className = caller.getFileName(); // 不止类名, 还有后缀()
        className = className.substring(0, className.lastIndexOf(".")); // 后缀截断
        className = String.format("%s[%s:%d]", className,
        		caller.getMethodName(), caller.getLineNumber());
        return buildTag(className, subtag);
    }
    private static String buildTag(String tag, String subtag) {
        if (!TextUtils.isEmpty(subtag)) {
            tag = subtag + ">>" + tag;
        }
        return tag;
    }

    /**
     * True only when this class's simple name equals the literal "SLog"; under the name Logger the
     * comparison is false.
     */
    private static boolean isEnabled() {
        return "SLog".equals(Logger.class.getSimpleName());
    }

    public static void debug(String msg) {
        if (!isEnabled()) {
            return;
        }
        Log.d(formatTag(callerElement(), null), buildMessage(msg));
    }
    public static void debug(String subtag, String msg) {
        if (!isEnabled()) {
            return;
        }
        Log.d(formatTag(callerElement(), subtag), buildMessage(msg));
    }

    private static StackTraceElement callerElement(){
    	// The fixed index depends on call depth. This method must be called directly as an
    	// argument inside a public logging method, because an extra wrapper layer changes which
    	// frame it picks.
    	return Thread.currentThread().getStackTrace()[4];
    }
    
    public static void info(String msg) {
        // When logging is disabled, the tag is the prefix literal itself, since that literal is
        // not empty.
        Log.i(isEnabled() ? formatTag(callerElement(), null) :
        	TextUtils.isEmpty("[Ssjj_ads] ") ? "Ssjj" : "[Ssjj_ads] ",
                buildMessage(msg));
    }
    public static void info(String subtag, String msg) {
        // When logging is disabled, the subtag alone is the tag.
        Log.i(isEnabled() ? formatTag(callerElement(), subtag) : subtag,
                buildMessage(msg));
    }

    public static void error(String msg) {
        Log.e(isEnabled() ? formatTag(callerElement(), null) :
            TextUtils.isEmpty("[Ssjj_ads] ") ? "Ssjj" : "[Ssjj_ads] ",
            buildMessage(msg));
    }
    public static void error(String subtag, String msg) {
        Log.e(isEnabled() ? formatTag(callerElement(), subtag) : subtag,
            buildMessage(msg));
    }

    public static void warn(String msg) {
        Log.w(isEnabled() ? formatTag(callerElement(), null) :
            TextUtils.isEmpty("[Ssjj_ads] ") ? "Ssjj" : "[Ssjj_ads] ",
            buildMessage(msg));
    }
    public static void warn(String subtag, String msg) {
        Log.w(isEnabled() ? formatTag(callerElement(), subtag) : subtag,
            buildMessage(msg));
    }
    /*
     * 在UI线程中创建一个Message发送该Msg, 具体: 系统log + toast提示
     */
    public static void showToast(Context context, String msg) {
        if (!isEnabled()) { // 调试模式只允许才提示
            return;
        }
        if (context != null) {
            // The Toast is shown directly on the main thread; other threads post to a ToastHandler
            // bound to the main Looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } else {
                new ToastHandler(Looper.getMainLooper(), context, msg).sendEmptyMessage(0);
            }
        }
        // This log line is written even when context is null.
        Log.i("toast", msg);
    }
    /*
     * 专用于Incident测试记录
     */
    public static void logIncident(String msg) {
        Log.i(isEnabled() ? formatTag(callerElement(), "Called_Incident") : "Called_Incident",
                buildMessage(msg));
    }
}
