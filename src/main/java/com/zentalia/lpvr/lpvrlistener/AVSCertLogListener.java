/*
 * A listener whose every method has an empty body, so calling any of them does nothing; a subclass
 * overrides only the callbacks it needs and receives timestamps, delays and playback progress as
 * long values.
 */
package com.zentalia.lpvr.lpvrlistener;

/**
 * Being a concrete class with no-op methods, an instance accepts every callback as is, and
 * subclasses need not implement the ones they ignore.
 */
public class AVSCertLogListener {

    public void onSendEventComplete(String token, long start, long end) {
    }

    public void onStartSendEvent(String token, long start, long end) {
    }

    public void onStartAudioRequest(long delay) {
    }

    public void onReceivedStopDirective(long delay) {
    }

    public void onAudioRequestComplete(long timeOut) {
    }

    public void onReceivedStopCapture(long wakeWordToDirectiveTime) {
    }

    public void onPlayPrepareAsync(long wakeWordToDirectiveTime) {
    }

    public void onError(String value) {

    }

    public void setCommandTime(long commandTime) {
    }

    public void setStopCaptureTime(long stopCaptureTime) {
    }

    public void checkStopCapture(long currentTime) {
    }

    public void onCaptureStarted(long currentTime) {
    }

    public void onCaptureStopped(long currentTime) {
    }

    public void onPlaybackStarted(long currentTime, long currentProgress) {
    }

    public void onPlaybackFinished(long currentTime, long currentProgress) {
    }

    public void onPlaybackStopped(long currentTime, long currentProgress) {
    }

    public void onPlaybackFailed(long currentTime, long currentProgress) {
    }

    public void onProgressReportDelayElapsed(long currentTime, long currentProgress) {
    }

    public void onProgressReportIntervalElapsed(long currentTime, long currentProgress) {
    }
}
