/*
 * Stand-in for React Native's WritableNativeMap, the map handed to JavaScript. It keeps the values in
 * a JSON object, and toString gives that JSON.
 */
package com.facebook.react.bridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WritableNativeMap {

    private final JSONObject values = new JSONObject();

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putMap(String key, WritableNativeMap value) {
        put(key, value.values);
    }

    private void put(String key, Object value) {
        try {
            values.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
