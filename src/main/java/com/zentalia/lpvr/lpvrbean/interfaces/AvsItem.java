package com.zentalia.lpvr.lpvrbean.interfaces;

/** An item made from a directive of the voice service, named by the directive's token. */
public class AvsItem {

    private final String token;

    public AvsItem(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
