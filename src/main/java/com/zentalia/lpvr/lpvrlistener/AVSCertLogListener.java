package com.zentalia.lpvr.lpvrlistener;

/**
 * Every callback is empty, so subclasses override only the timing events they need.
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

    public void onReceivedStopCapture(long wakeWordTime2DeirectiveTime) {
    }

    public void onPlayPrepareAsync(long wakeWordTime2DeirectiveTime) {
    }

    public void onError(String value) {

    }
}
