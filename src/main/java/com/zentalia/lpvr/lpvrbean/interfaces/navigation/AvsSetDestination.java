/*
 * Immutable item pairing a token with a destination kept as a raw JsonElement, unparsed and stored
 * by reference.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.navigation;

import com.google.gson.JsonElement;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsSetDestination extends AvsItem {

    private final JsonElement destination;

    public AvsSetDestination(String token, JsonElement destination) {
        super(token);
        this.destination = destination;
    }

    public JsonElement getDestination() {
        return destination;
    }
}
