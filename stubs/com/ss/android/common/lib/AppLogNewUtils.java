/*
 * Stand-in for the host's AppLog event reporting (AppLogNewUtils of the host app's analytics library):
 * it only writes each event to the Android log, so the SDK can run and be tested on this machine.
 */
package com.ss.android.common.lib;

import org.json.JSONObject;

public final class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        android.util.Log.i("AppLog", "onEventV3 " + event + " " + params);
    }
}
