/*
 * Holds one playback request's token, the token expected before it, a start offset, a play mode
 * and progress-report timing, plus start, resume and stop flags and a resume time that a player
 * can update as it works through the item. The flags start false, and reset clears them together
 * while the offset, timing and resume time keep their values.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.audioplayer;

import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;

public class AvsPlayItem extends AvsItem {

    private String expectedPreviousToken;
    private long mStartOffset;//开始播放的偏移量
    private String mPlayBehavior;//播放模式
    private long mProgressReportDelayInMilliseconds;//经过毫秒数,发回当前播放的progress
    private long mProgressReportIntervalInMilliseconds;

    private boolean isStarted;
    private boolean isResume;
    private boolean isStop;
    private long mResumeTime;//暂停时间

    /**
     * A negative start offset is stored as 0, e.g. -500 becomes 0 while 1200 stays 1200; the
     * timing values are kept exactly as given.
     */
    public AvsPlayItem(String token, String expectedPreviousToken, long startOffset, long progressReportDelayInMilliseconds, long progressReportIntervalInMilliseconds, String playBehavior) {
        super(token);
        this.expectedPreviousToken = expectedPreviousToken;
        this.mStartOffset = startOffset < 0 ? 0 : startOffset;
        this.mPlayBehavior = playBehavior;
        this.mProgressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
        this.mProgressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
    }

    public void setExpectedPreviousToken(String expectedPreviousToken) {
        this.expectedPreviousToken = expectedPreviousToken;
    }

    public String getExpectedPreviousToken() {
        return expectedPreviousToken;
    }

    /**
     * Unlike the constructor, this setter stores the value as given, including negative values.
     */
    public void setStartOffset(long startOffset) {
        this.mStartOffset = startOffset;
    }

    public long getStartOffset() {
        return mStartOffset;
    }

    public String getPlayBehavior() {
        return mPlayBehavior;
    }

    public void setProgressReportDelayInMilliseconds(long progressReportDelayInMilliseconds) {
        this.mProgressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
    }

    public long getProgressReportDelayInMilliseconds() {
        return mProgressReportDelayInMilliseconds;
    }

    public void setProgressReportIntervalInMilliseconds(long progressReportIntervalInMilliseconds) {
        this.mProgressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
    }

    public long getProgressReportIntervalInMilliseconds() {
        return mProgressReportIntervalInMilliseconds;
    }

    public void setStarted(boolean started) {
        isStarted = started;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void setResume(boolean resume) {
        isResume = resume;
    }

    public boolean isResume() {
        return isResume;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setResumeTime(long resumeTime) {
        mResumeTime = resumeTime;
    }

    public long getResumeTime() {
        return mResumeTime;
    }


    /**
     * Returns the three state flags to their initial false values; mResumeTime and mStartOffset
     * are not touched, so a stored resume position survives a reset.
     */
    public void reset() {
        isStarted = false;
        isResume = false;
        isStop = false;
    }

}
