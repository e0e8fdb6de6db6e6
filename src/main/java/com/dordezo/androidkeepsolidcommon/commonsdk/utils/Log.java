/*
 * Thin wrappers over android.util.Log for debug and error messages.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils;

public class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void logException(String tag, Throwable throwable) {
        // String.valueOf turns a null exception message into the text "null".
        android.util.Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
