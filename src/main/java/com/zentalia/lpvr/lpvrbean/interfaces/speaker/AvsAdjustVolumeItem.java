/*
 * Immutable item pairing a token with a volume adjustment, stored as given without any range
 * check.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speaker;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsAdjustVolumeItem extends AvsItem {

    private final long adjustment;

    public AvsAdjustVolumeItem(String token, long adjustment) {
        super(token);
        this.adjustment = adjustment;
    }

    public long getAdjustment() {
        return adjustment;
    }
}
