/*
 * Immutable item pairing a token with one enabled flag, set once in the constructor.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.donotdisturb;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsSetDoNotDisturb extends AvsItem {

    private final boolean enabled;

    public AvsSetDoNotDisturb(String token, boolean enabled) {
        super(token);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
