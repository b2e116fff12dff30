/*
 * Names an alert only by its token and carries nothing else.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.alerts;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsDeleteAlertItem extends AvsItem {

    public AvsDeleteAlertItem(String token) {
        super(token);
    }
}
