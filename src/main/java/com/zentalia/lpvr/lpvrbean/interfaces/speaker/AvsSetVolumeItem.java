/*
 * Immutable item pairing a token with a volume value, stored as given without a range check.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speaker;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsSetVolumeItem extends AvsItem {

    private final long volume;

    public AvsSetVolumeItem(String token, long volume) {
        super(token);
        this.volume = volume;
    }

    public long getVolume() {
        return volume;
    }
}
