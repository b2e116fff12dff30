/*
 * Keeps a calling directive whole, holding its header and payload objects instead of copying out
 * fields, so a handler can read anything the payload carries.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.comms;

import com.zentalia.lpvr.lpvrbean.LPAVSDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

/** Any directive of the SipUserAgent (calling) namespace, kept whole. */
public class CommsDirective extends AvsItem {

    private final LPAVSDirective.Header header;
    private final LPAVSDirective.Payload payload;

    /**
     * The token is passed separately, and nothing here ties it to the payload's own token.
     */
    public CommsDirective(String token, LPAVSDirective.Header header, LPAVSDirective.Payload payload) {
        super(token);
        this.header = header;
        this.payload = payload;
    }

    public LPAVSDirective.Header getHeader() {
        return header;
    }

    public LPAVSDirective.Payload getPayload() {
        return payload;
    }
}
