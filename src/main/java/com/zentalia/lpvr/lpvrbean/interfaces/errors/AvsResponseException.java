/*
 * Carries the whole Exception directive, named by its payload's token.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.errors;

import com.zentalia.lpvr.lpvrbean.LPAVSDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

/** The service's Exception directive, kept whole. */
public class AvsResponseException extends AvsItem {

    private final LPAVSDirective directive;

    public AvsResponseException(LPAVSDirective directive) {
        // The directive and its payload must be non-null, because the token is read in the super
        // call and a null throws NullPointerException.
        super(directive.getPayload().getToken());
        this.directive = directive;
    }

    public LPAVSDirective getDirective() {
        return directive;
    }
}
