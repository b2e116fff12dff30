/*
 * Checks playback timing during certification tests and publishes results through a log thread.
 * startTest parses a JSON test description into currentTest, then either starts recognition or,
 * for names containing "End", publishes code 0 after one second. The playback callbacks compare
 * elapsed wall-clock time with the reported progress, using the baseline that onPlaybackStarted
 * sets. Any gap over 2 s goes to reportError, which clears the timing state, cancels the timeout,
 * shows an alert and publishes code -1. Events that pass onPlaybackEvent's filters re-arm a
 * main-looper timeout, and when it fires the test name is published with code 0. startLogThread
 * must run first, because publishing goes through the logger it creates.
 */
package com.selnevex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.CallSuper;

import com.zentalia.log.LogUtils;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.lpvrlistener.AVSCertLogListener;
import com.zentalia.lpvr.utils.GsonCore;
import com.selnevex.bean.LPBTCertTestMqttBean;
import com.selnevex.bean.LPBTCertTestMqttPublishBean;
import com.selnevex.certlog.CertLogThread;

import java.util.List;

public class CertTestBase extends AVSCertLogListener {

    /**
     * Created once by startLogThread; reportError skips publishing while it is still null.
     */
    private CertLogThread logger;
    /**
     * Reference time for checkStopCapture, set through setStopCaptureTime and cleared by
     * reportError.
     */
    private long stopCaptureTime;
    /**
     * Time of the last accepted playback start; zero means there is no baseline, and every
     * progress check returns early.
     */
    private long startTime;
    /**
     * Progress at that start, added so that realTime is the position playback should have reached
     * by now.
     */
    private long startOffset;
    /**
     * Reference time for the playback-start delay check.
     */
    private long commandTime;

    protected LPBTCertTestMqttBean currentTest;

    @CallSuper
    public void setStopCaptureTime(long stopCaptureTime) {
        this.stopCaptureTime = stopCaptureTime;
    }

    @CallSuper
    public void setCommandTime(long commandTime) {
        this.commandTime = commandTime;
    }

    @CallSuper
    public void onCaptureStarted(long currentTime) {

    }

    @CallSuper
    public void onCaptureStopped(long currentTime) {

    }

    @CallSuper
    public void onPlaybackStarted(long currentTime, long currentProgress) {
        // Delay from command to playback start. For example, a commandTime of 1000 and a
        // currentTime of 7200 give 6200, which fails. A failure leaves startTime cleared by
        // reportError, so the later progress checks stay inactive.
        long time = currentTime - commandTime;
        LogUtils.log("LPBTCertTest", "headName = PlaybackStartedEvent, 播放耗时 = " + time);
        if (time > 5000) {
            reportError("playbackstart delay > 5s");
            return;
        }
        startTime = currentTime;
        startOffset = currentProgress;
        onPlaybackEvent("PlaybackStartedEvent");
    }

    /**
     * Flips on each event for the three TuneIn test names. The first event sets it and is dropped,
     * the second clears it and arms the timeout, so only every other event counts. Every other
     * test name resets it to false.
     */
    private boolean suppressed;
    /**
     * Counts finished events for some testPrimeMusicIndex cases; it resets to zero once enough
     * have arrived, or in reportError.
     */
    private int progressCounter;

    protected void onPlaybackEvent(String name) {
        if (currentTest == null)
            return;
        if ("testTuneInEightForPlay".equalsIgnoreCase(currentTest.getName())
                || "testTuneInElevenForPlay".equalsIgnoreCase(currentTest.getName())
                || "testTuneInTwelveForPlay".equalsIgnoreCase(currentTest.getName())) {
            suppressed = !suppressed;
        } else {
            suppressed = false;
            if ("testPrimeMusicIndex".equalsIgnoreCase(currentTest.getName()) && currentTest.getParam() != null && currentTest.getParam().getAll() != null && currentTest.getParam().getAll().size() > 2) {
                List<String> param = currentTest.getParam().getAll();
                // The third parameter selects the filtering rule below. Text that is not an
                // integer throws NumberFormatException out of the calling callback.
                int index = Integer.parseInt(param.get(2));
                // Start events are dropped, so only finished or stopped events arm the timeout.
                if (index == 2) {
                    if ("PlaybackStartedEvent".equalsIgnoreCase(name)) {
                        return;
                    }
                } else if (index == 7) {
                    if ("PlaybackFinishedEvent".equalsIgnoreCase(name)) {
                        progressCounter += 1;
                    }
                    if (progressCounter < 2) {
                        return;
                    }
                    progressCounter = 0;
                } else if (index == 12 || index == 17 || index == 20 || index == 25 || index == 26) {
                    if ("PlaybackFinishedEvent".equalsIgnoreCase(name)) {
                        progressCounter += 1;
                    }
                    if (progressCounter < 1) {
                        return;
                    }
                    progressCounter = 0;
                } else if (index == 6 || index == 11 || index == 16 || index == 24 || index == 27) {
                    if ("PlaybackStoppedEvent".equalsIgnoreCase(name)) {
                        return;
                    }
                }
            }
        }
        if (suppressed) {
            return;
        }
        // Removing the pending message first makes the timeout count from the latest qualifying
        // event and keeps only one message queued.
        if (timeoutHandler.hasMessages(777)) {
            timeoutHandler.removeMessages(777);
        }
        timeoutHandler.sendEmptyMessageDelayed(777, computeTimeoutMillis());
    }

    protected long computeTimeoutMillis() {
        LogUtils.log("LPBTCertTest", "LpbtCertTestMqttBean = " + currentTest.toString());
        if (currentTest == null || currentTest.getParam() == null || currentTest.getParam().getAll() == null || currentTest.getParam().getAll().size() == 0) {
            return 0;
        }

        // The first parameter is the timeout in seconds; text that is not numeric throws
        // NumberFormatException.
        double timeoutSec = Double.parseDouble(currentTest.getParam().getAll().get(0));
        // The cast applies after the multiplication, so fractional seconds are kept: "2.5" gives
        // 2500 ms.
        return (long) (timeoutSec * 1000);
    }

    @CallSuper
    public void onProgressReportDelayElapsed(long currentTime, long currentProgress) {
        if (startTime == 0)
            return;
        // For example, a startTime of 10000, startOffset of 500 and currentTime of 14000 give a
        // realTime of 4500. A reported progress of 2000 then deviates by 2500, which is over 2000,
        // and fails.
        long realTime = currentTime - startTime + startOffset;
        long deviation = Math.abs(realTime - currentProgress);
        LogUtils.log("LPBTCertTest", "headName = ProgressReportDelayElapsedEvent, deviation = " + deviation + " realOffset = " + realTime + " offset = " + currentProgress);
        if (deviation > 2000) {
            reportError("ProgressReportDelayElapsedEvent delay > 2s");
        }
    }

    /**
     * Applies the same deviation check as the delay-elapsed callback; neither of these two
     * callbacks re-arms the timeout.
     */
    @CallSuper
    public void onProgressReportIntervalElapsed(long currentTime, long currentProgress) {
        if (startTime == 0)
            return;
        long realTime = currentTime - startTime + startOffset;
        long deviation = Math.abs(realTime - currentProgress);
        LogUtils.log("LPBTCertTest", "headName = ProgressReportIntervalElapsedEvent, deviation = " + deviation + " realOffset = " + realTime + " offset = " + currentProgress);
        if (deviation > 2000) {
            reportError("ProgressReportIntervalElapsedEvent delay > 2s");
        }
    }

    /**
     * Only an event within the 2 s tolerance reaches onPlaybackEvent, so a failed check never arms
     * the timeout.
     */
    @CallSuper
    public void onPlaybackFinished(long currentTime, long currentProgress) {
        if (startTime == 0)
            return;
        long realTime = currentTime - startTime + startOffset;
        long deviation = Math.abs(realTime - currentProgress);
        LogUtils.log("LPBTCertTest", "headName = PlaybackFinishedEvent, deviation = " + deviation + " realOffset = " + realTime + " offset = " + currentProgress);
        if (deviation > 2000) {
            reportError("PlaybackFinishedEvent delay > 2s");
            return;
        }
        onPlaybackEvent("PlaybackFinishedEvent");
    }

    @CallSuper
    public void checkStopCapture(long currentTime) {
        if (startTime == 0)
            return;
        // Only checked after a playback start has set the baseline; a gap above 3000 ms since the
        // stored stop-capture time fails.
        long delay = currentTime - stopCaptureTime;
        if (delay > 3000) {
            LogUtils.log("LPBTCertTest", "currentTime = " + currentTime + " ReceivedStopCaptureTime = " + stopCaptureTime + " delay = " + delay);
            reportError("stopcapture -> PlaybackStoppedEvent delay > 3s");
            return;
        }
    }

    @CallSuper
    public void onPlaybackStopped(long currentTime, long currentProgress) {
        if (startTime == 0)
            return;
        long realTime = currentTime - startTime + startOffset;
        long deviation = Math.abs(realTime - currentProgress);
        LogUtils.log("LPBTCertTest", "headName = PlaybackStoppedEvent, deviation = " + deviation + " realOffset = " + realTime + " offset = " + currentProgress);
        if (deviation > 2000) {
            reportError("PlaybackStoppedEvent delay > 2s");
            return;
        }
        onPlaybackEvent("PlaybackStoppedEvent");
    }

    @CallSuper
    public void onPlaybackFailed(long currentTime, long currentProgress) {
        // Fails unconditionally, even with no playback baseline.
        reportError("PlaybackFailed...");
    }

    @CallSuper
    public void reportError(String errorMsg) {
        LogUtils.log("LPBTCertTest", "test error = " + errorMsg);

        // Zeroing these fields sends every progress check back to its early return until the next
        // accepted playback start. currentTest and suppressed are kept.
        stopCaptureTime = 0;
        startTime = 0;
        startOffset = 0;
        commandTime = 0;
        progressCounter = 0;
        // Cancelling the timeout keeps a code 0 result from being published after this failure.
        if (timeoutHandler.hasMessages(777)) {
            timeoutHandler.removeMessages(777);
        }
        if (LPAutoTestManagerRN.getInstance() != null) {
            LPAutoTestManagerRN.getInstance().showCertFailAlert(errorMsg);
        }
        if (logger != null) {
            logger.publish(buildPublishJson(new LPBTCertTestMqttPublishBean.DataBean(errorMsg, -1)));
        }
    }

    // 延时到期后上报当前测试结果
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 777 publishes, and it sends the test name with code 0, the same shape
            // reportError uses with the error text and -1.
            if (msg.what == 777) {
                if (currentTest != null) {
                    logger.publish(buildPublishJson(new LPBTCertTestMqttPublishBean.DataBean(currentTest.getName(), 0)));

                }
            }
        }
    };

    public void startTest(Context context, String message) {
        // Replaces any previous test; if the JSON yields no object, the failure is reported
        // instead.
        currentTest = GsonCore.fromJson(message, LPBTCertTestMqttBean.class);
        if (currentTest == null) {
            reportError("LpbtCertTestMqttBean == null");
            return;
        }
        if (currentTest.getName().contains("End")) {
            // The Runnable reads currentTest when it runs, one second later, so it publishes
            // whichever test is current at that moment. Recognition is not started for these
            // names.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.publish(buildPublishJson(new LPBTCertTestMqttPublishBean.DataBean(currentTest.getName(), 0)));
                }
            }, 1000);
        } else {
            LPAVSManager lpavsManager = LPAVSManager.getInstance(context);
            lpavsManager.startRecognize();
        }

    }

    /**
     * The thread and its topic are set up only on the first call, so later calls keep the first
     * topic. Every call then subscribes if the thread is connected, or connects if not. Nothing
     * happens once the thread has ended.
     */
    public void startLogThread(Context context, String topic) {
        if (logger == null) {
            logger = new CertLogThread(this, context);
            logger.setTopic(topic);
            logger.start();
        }
        if (logger.isAlive()) {
            if (logger.isConnected()) {
                logger.subscribe();
            } else {
                logger.connect();
            }

        }
    }

    /**
     * Wraps the result with the current test's tid and the logger's client id; it returns an empty
     * string when either is missing.
     */
    private String buildPublishJson(LPBTCertTestMqttPublishBean.DataBean result) {
        if (currentTest != null && logger != null) {
            return GsonCore.toJson(new LPBTCertTestMqttPublishBean(currentTest.getTid(), logger.getClientId(), result));
        }
        return "";
    }

}
