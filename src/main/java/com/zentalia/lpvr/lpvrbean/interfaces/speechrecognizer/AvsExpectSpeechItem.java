/*
 * Immutable item with a token, a timeout in milliseconds and the initiator as a raw JsonElement,
 * which may be null.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer;

import com.google.gson.JsonElement;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsExpectSpeechItem extends AvsItem {

    private final long timeoutInMilliseconds;
    private final JsonElement initiator;

    /**
     * The initiator is stored by reference, not copied.
     */
    public AvsExpectSpeechItem(String token, long timeoutInMilliseconds, JsonElement initiator) {
        super(token);
        this.timeoutInMilliseconds = timeoutInMilliseconds;
        this.initiator = initiator;
    }

    public long getTimeoutInMilliseconds() {
        return timeoutInMilliseconds;
    }

    public JsonElement getInitiator() {
        return initiator;
    }
}
