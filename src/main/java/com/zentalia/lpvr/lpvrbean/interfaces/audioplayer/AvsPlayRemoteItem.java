/*
 * A play item whose media locations arrive after construction: it starts unresolved, and storing a
 * URL list marks it resolved.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.audioplayer;

import java.util.List;

/**
 * 传入播放资源
 */
public class AvsPlayRemoteItem extends AvsPlayItem {

    private boolean isResolveComplete;//资源解析是否完成
    private List<String> mUrls;

    public AvsPlayRemoteItem(String token, String expectedPreviousToken, long startOffset, long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds, String playBehavior) {
        super(token, expectedPreviousToken, startOffset, progressReportDelayInMilliseconds, progressReportIntervalInMilliseconds, playBehavior);
    }

    public List<String> getUrl() {
        return mUrls;
    }

    /**
     * Storing the list always sets the resolved flag to true, even for a null or empty list, so a
     * resolved item can still have no usable URL.
     */
    public void setUrls(List<String> urls) {
        mUrls = urls;
        setResolveComplete(true);
    }

    public boolean isResolveComplete() {
        return isResolveComplete;
    }

    public void setResolveComplete(boolean resolveComplete) {
        isResolveComplete = resolveComplete;
    }

}
