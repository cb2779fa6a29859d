/*
 * Gates logcat output per level through public static flags that any caller may change at any
 * time. Each logging method checks its own flag and forwards to the matching android.util.Log
 * call. setEnabled sets all the flags at once: error and warn stay on, and info, debug and verbose
 * follow the debug switch.
 */
package com.baidu.cloud.media.player.log;

import android.util.Log;

import java.util.Locale;

public class Logger {

    public static boolean errorEnabled = true;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = true;
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;

    /**
     * 错误日志
     */
    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message);
        }
    }

    /**
     * 警告日志
     */
    public static void warn(String tag, String message) {
        if (warnEnabled) {
            Log.w(tag, message);
        }
    }

    /**
     * 普通信息日志
     */
    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(tag, message);
        }
    }

    /**
     * info 的格式化输出
     */
    public static void infoFormat(String tag, String messageFormat, Object... args) {
        if (infoEnabled) {
            // Locale.US keeps number formatting the same on every device locale; the format only
            // runs when info is on, so disabled logging skips building the string.
            Log.i(tag, String.format(Locale.US, messageFormat, args));
        }
    }

    /**
     * 调试日志
     */
    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Error and warn are forced on even when isDebug is false, so a non-debug setup still reports
     * them.
     */
    public static void setEnabled(boolean isDebug) {
        errorEnabled = true;
        warnEnabled = true;
        if (isDebug) {
            infoEnabled = true;
            debugEnabled = true;
            verboseEnabled = true;
        } else {
            infoEnabled = false;
            debugEnabled = false;
            verboseEnabled = false;
        }
    }
}
