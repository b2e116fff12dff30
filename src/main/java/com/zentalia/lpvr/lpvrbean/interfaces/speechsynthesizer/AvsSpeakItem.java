/*
 * Immutable item pairing a token with one URL string.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speechsynthesizer;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsSpeakItem extends AvsItem {

    private final String url;

    public AvsSpeakItem(String token, String url) {
        super(token);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
