/*
 * Immutable item pairing a token with a play behaviour string.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.playbackcontrol;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsClearQueueItem extends AvsItem {

    private final String playBehavior;

    /**
     * Takes playBehavior first and token second, the reverse of the other items.
     */
    public AvsClearQueueItem(String playBehavior, String token) {
        super(token);
        this.playBehavior = playBehavior;
    }

    public String getPlayBehavior() {
        return playBehavior;
    }
}
