/*
 * Immutable item pairing a token with a dialog request id, both set once in the constructor.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsStopCaptureItem extends AvsItem {

    private final String dialogRequestId;

    public AvsStopCaptureItem(String token, String dialogRequestId) {
        super(token);
        this.dialogRequestId = dialogRequestId;
    }

    public String getDialogRequestId() {
        return dialogRequestId;
    }
}
