/*
 * Immutable item pairing a token with one mute flag, set once in the constructor.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speaker;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsSetMuteItem extends AvsItem {

    private final boolean mute;

    public AvsSetMuteItem(String token, boolean mute) {
        super(token);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
