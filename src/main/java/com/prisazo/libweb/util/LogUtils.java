/*
 * Writes libweb's info-level lines through android.util.Log, turning a null message into the text
 * "null".
 */
package com.prisazo.libweb.util;

import android.util.Log;

/**
 * <br>功能描述 : libweb的日志
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
