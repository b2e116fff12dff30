/*
 * Wraps one shared Gson instance, which Gson makes thread-safe, for parsing and writing JSON.
 */
package com.zentalia.lpvr.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public class GsonCore {

    private static final Gson gson = new Gson();

    /**
     * For generic targets such as lists, where a Class cannot carry the element type. Unlike
     * fromJson, parse errors propagate to the caller here.
     */
    public static <T> T fromModelJson(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }

    /** Null when the text does not parse as that class. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
