/*
 * Immutable item built from an alert directive's payload: token, alert type, scheduled time,
 * background asset, the asset list with its play order, the loop count and the pause between
 * loops. Every field is set once in the constructor and only read afterwards.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.alerts;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;
import com.zentalia.lpvr.lpvrbean.LPAVSDirective;

import java.util.List;

public class AvsSetAlertItem extends AvsItem {

    private final String type;
    private final String scheduledTime;
    private final String backgroundAlertAsset;
    private final List<LPAVSDirective.Asset> assets;
    private final List<String> assetPlayOrder;
    private final int loopCount;
    private final long loopPauseInMilliSeconds;

    /**
     * Stores both lists by reference, so later changes to the caller's lists show through the
     * getters. Null lists stay null.
     */
    public AvsSetAlertItem(String token, String type, String scheduledTime, String backgroundAlertAsset, List<LPAVSDirective.Asset> assets, List<String> assetPlayOrder, int loopCount, long loopPauseInMilliSeconds) {
        super(token);
        this.type = type;
        this.scheduledTime = scheduledTime;
        this.backgroundAlertAsset = backgroundAlertAsset;
        this.assets = assets;
        this.assetPlayOrder = assetPlayOrder;
        this.loopCount = loopCount;
        this.loopPauseInMilliSeconds = loopPauseInMilliSeconds;
    }

    public String getType() {
        return type;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getBackgroundAlertAsset() {
        return backgroundAlertAsset;
    }

    public List<LPAVSDirective.Asset> getAssets() {
        return assets;
    }

    public List<String> getAssetPlayOrder() {
        return assetPlayOrder;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public long getLoopPauseInMilliSeconds() {
        return loopPauseInMilliSeconds;
    }
}
