/*
 * Answers whether the GPS location provider is enabled, using the application context it keeps.
 */
package com.zentalia.lpvr.blelib.manager;

import android.content.Context;
import android.location.LocationManager;

public class LPAVSBTManager {

    private final Context context;

    public LPAVSBTManager(Context context) {
        // Keeps the application context instead of the one passed, so an Activity given here is
        // not held.
        this.context = context.getApplicationContext();
    }

    /** Whether the GPS location provider is on. */
    public boolean checkGPSIsOpen() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
