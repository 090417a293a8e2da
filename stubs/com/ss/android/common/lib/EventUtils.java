/*
 * Stand-in for the host's AppLog EventUtils (analytics library of the host app):
 * it only writes the call to the Android log, so the SDK can run and be tested on this machine.
 */
package com.ss.android.common.lib;

public final class EventUtils {
    public static void setUpdateLevel(int level) {
        android.util.Log.i("AppLog", "setUpdateLevel " + level);
    }
}
