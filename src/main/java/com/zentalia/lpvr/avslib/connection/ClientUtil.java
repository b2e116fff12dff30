/*
 * Gives the whole process one OkHttpClient through an eagerly built singleton, so every caller
 * shares its connections and settings.
 */
package com.zentalia.lpvr.avslib.connection;

import okhttp3.OkHttpClient;

public class ClientUtil {

    private static final ClientUtil instance = new ClientUtil();
    private final OkHttpClient okClient = new OkHttpClient();

    public static ClientUtil getInstance() {
        return instance;
    }

    public OkHttpClient getOkClient() {
        return okClient;
    }
}
