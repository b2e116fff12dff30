/*
 * One device entry filled from JSON. Only protocolType has a getter; the other fields show only
 * through toString.
 */
package com.zentalia.lpvr.lpvrbean;

/** One entry of the device_list resource. */
public class LPDeviceConfiguration {

    private String deviceName;
    private String productId;
    private int protocolType;

    public int getProtocolType() {
        return protocolType;
    }

    @Override
    public String toString() {
        // For example, deviceName "X", productId "42" and protocolType 1 give "X (productId 42,
        // protocolType 1)".
        return deviceName + " (productId " + productId + ", protocolType " + protocolType + ")";
    }
}
