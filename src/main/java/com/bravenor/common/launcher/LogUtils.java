/*
 * Writes verbose or error log lines under a tag. A null message is replaced with the text "No
 * Message", so a line is still written.
 */
package com.bravenor.common.launcher;

import android.util.Log;

public class LogUtils {

    public static void logVerbose(String tag, String logMessage) {
        if (logMessage != null) {
            Log.v(tag, logMessage);
        } else {
            Log.v(tag, "No Message");
        }
    }

    public static void logError(String tag, String logMessage) {
        if (logMessage != null) {
            Log.e(tag, logMessage);
        } else {
            Log.e(tag, "No Message");
        }
    }

}
