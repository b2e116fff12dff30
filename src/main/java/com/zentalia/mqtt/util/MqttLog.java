/*
 * Writes each message to the Android log at info level under the given tag.
 */
package com.zentalia.mqtt.util;

import android.util.Log;

public class MqttLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
