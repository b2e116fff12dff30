/*
 * Keeps one current item and a FIFO queue. handleItems arrives through the manager's main-looper
 * post, and resolveComplete's work is posted to the same looper. play chooses between resume,
 * enqueue and replace. start writes audio bytes to a cache file, or takes the first url, and hands
 * it to LPPlayerManager. onPrepared seeks to the saved offset, plays and schedules progress
 * reports, and onCompletion plays the next queued item. stopCaptureReceived ties a StopCapture
 * directive to the next pause.
 */
package com.zentalia.lpvr.avslib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zentalia.log.LogUtils;
import com.zentalia.lpvr.avslib.lpplayer.LPPlayerListener;
import com.zentalia.lpvr.avslib.lpplayer.LPPlayerManager;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayAudioItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayRemoteItem;
import com.zentalia.lpvr.lpvrbean.interfaces.playbackcontrol.AvsStopItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer.AvsStopCaptureItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

/**
 * Plays the service's Play items through LPPlayerManager on the main thread: remote items once
 * their playlist is resolved, audio items from their bytes, ENQUEUE items after the current one.
 * Stop pauses the current item, and a REPLACE_ALL Play of its token resumes it. Playback is
 * reported to the manager's cert listener.
 */
public class LPAVSPlayer implements LPPlayerListener {

    private static final String TAG = "LPAVSPlayer";

    private final Context context;
    private final LPAVSManager manager;
    private final LPPlayerManager playerManager;
    /**
     * Main-looper handler used for resolveComplete's hand-off and for the progress report timers.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds ENQUEUE items that arrive while another item plays; any Play that is not ENQUEUE
     * clears it.
     */
    private final Queue<AvsPlayItem> queue = new ArrayDeque<>();
    /** The item playing, or held paused after a Stop. */
    private volatile AvsPlayItem currentItem;
    /**
     * Set by a StopCapture directive, and cleared by the next pause, which then calls
     * checkStopCapture.
     */
    private boolean stopCaptureReceived;

    LPAVSPlayer(Context context, LPAVSManager manager) {
        this.context = context;
        this.manager = manager;
        playerManager = LPPlayerManager.getInstance(context);
        // Registering here means the player manager's prepared, completion and error callbacks
        // come to this object.
        playerManager.setListener(this);
    }

    /** Whether the item is the one held paused (the same token), so that it resumes. */
    public boolean isResumeMusic(AvsPlayItem item) {
        AvsPlayItem current = currentItem;
        // A null token never matches, so items without a token never resume.
        return current != null && current.isStop() && current.getToken() != null
                && current.getToken().equals(item.getToken());
    }

    /** Called when a playlist has been resolved; the item plays if it is still the current one. */
    public void resolveComplete(final AvsPlayRemoteItem item) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The identity check ignores a playlist resolved after another item replaced this
                // one, and isStarted stops a second start.
                if (item == currentItem && !item.isStarted()) start(item);
            }
        });
    }

    void handleItems(List<AvsItem> items) {
        for (AvsItem item : items) {
            if (item instanceof AvsStopCaptureItem) {
                // The flag waits for the next stopPlayback, which reports it.
                stopCaptureReceived = true;
                manager.getCertLogListener().setStopCaptureTime(System.currentTimeMillis());
            } else if (item instanceof AvsStopItem) {
                stopPlayback();
            } else if (item instanceof AvsPlayItem) {
                play((AvsPlayItem) item);
            }
        }
    }

    private void play(AvsPlayItem item) {
        // The three cases are: the held item with the same token resumes; an ENQUEUE item while
        // another plays waits in the queue; anything else replaces the current item.
        if (isResumeMusic(item)) {
            // The held item takes the new one's place, so its saved start offset is used.
            item = currentItem;
            item.setResume(true);
            item.setStop(false);
        } else if ("ENQUEUE".equalsIgnoreCase(item.getPlayBehavior()) && currentItem != null && !currentItem.isStop()) {
            queue.add(item);
            return;
        } else {
            // Replacing drops the queue; an ENQUEUE item that plays now keeps it.
            if (!"ENQUEUE".equalsIgnoreCase(item.getPlayBehavior())) queue.clear();
            // Pauses the old item, which stays current until the assignment below.
            stopPlayback();
        }
        currentItem = item;
        // A remote item whose playlist is not resolved yet waits for resolveComplete.
        if (!(item instanceof AvsPlayRemoteItem) || ((AvsPlayRemoteItem) item).isResolveComplete()) start(item);
    }

    private void start(AvsPlayItem item) {
        // started stays false until onPrepared.
        item.setStarted(false);
        playerManager.stop();
        playerManager.reset();
        try {
            if (item instanceof AvsPlayAudioItem) {
                byte[] audio = ((AvsPlayAudioItem) item).getAudio();
                if (audio == null) throw new IOException("no audio for " + ((AvsPlayAudioItem) item).getCid());
                // The file is named by the token, so a later item with the same token overwrites
                // it.
                File file = new File(context.getCacheDir(), "avs_audio_" + item.getToken());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(audio);
                }
                playerManager.setPlayerType(LPPlayerManager.LpPlayerType.MEDIA_PLAYER);
                playerManager.setDataSource(file.getPath());
                // Only the MEDIA_PLAYER path calls prepareAsync here.
                playerManager.prepareAsync();
            } else {
                List<String> urls = ((AvsPlayRemoteItem) item).getUrl();
                if (urls == null || urls.isEmpty()) throw new IOException("no url for " + item.getToken());
                playerManager.setPlayerType(LPPlayerManager.LpPlayerType.EXO_PLAYER);
                // Only the first url is played.
                playerManager.setDataSource(urls.get(0));
            }
        } catch (IOException e) {
            LogUtils.log(TAG, "play error = " + e.getMessage());
            // Failures here go through onError, like player errors, so the listener gets
            // onPlaybackFailed; currentItem stays set.
            onError(0, 0);
        }
    }

    /** Pauses the current item where it is, so that it can resume. */
    private void stopPlayback() {
        AvsPlayItem item = currentItem;
        // Only a started item that is not paused is paused; otherwise this returns before the
        // stopCaptureReceived flag is touched.
        if (item == null || !item.isStarted() || item.isStop()) return;
        // The position is read before stop, which would change it.
        long position = playerManager.getCurrentPosition();
        long now = System.currentTimeMillis();
        playerManager.stop();
        // Cancels pending reports so none fire while the item is paused.
        handler.removeCallbacks(delayReport);
        handler.removeCallbacks(intervalReport);
        item.setStop(true);
        // The position becomes the start offset, so onPrepared seeks back there on resume.
        item.setStartOffset(position);
        item.setResumeTime(now);
        manager.getCertLogListener().onPlaybackStopped(now, position);
        if (stopCaptureReceived) {
            stopCaptureReceived = false;
            manager.getCertLogListener().checkStopCapture(now);
        }
    }

    private final Runnable delayReport = new Runnable() {
        @Override
        public void run() {
            // Runs once per start, at the item's report delay.
            manager.getCertLogListener().onProgressReportDelayElapsed(System.currentTimeMillis(), playerManager.getCurrentPosition());
        }
    };

    private final Runnable intervalReport = new Runnable() {
        @Override
        public void run() {
            manager.getCertLogListener().onProgressReportIntervalElapsed(System.currentTimeMillis(), playerManager.getCurrentPosition());
            // Reschedules itself at each interval until removed, reading currentItem again every
            // time.
            handler.postDelayed(this, currentItem.getProgressReportIntervalInMilliseconds());
        }
    };

    @Override
    public void onPrepared() {
        AvsPlayItem item = currentItem;
        if (item == null || item.isStop()) return;
        // The offset is the saved position for a resumed item.
        playerManager.seekTo(item.getStartOffset());
        playerManager.play();
        item.setStarted(true);
        manager.getCertLogListener().onPlaybackStarted(System.currentTimeMillis(), item.getStartOffset());
        // For example, a 30000 ms delay resumed at offset 12000 fires after 18000 ms; an offset
        // past the delay posts no delay report.
        long delay = item.getProgressReportDelayInMilliseconds() - item.getStartOffset();
        if (delay > 0) handler.postDelayed(delayReport, delay);
        if (item.getProgressReportIntervalInMilliseconds() > 0) {
            // The interval timer starts from playback start, whatever the offset.
            handler.postDelayed(intervalReport, item.getProgressReportIntervalInMilliseconds());
        }
    }

    @Override
    public void onCompletion() {
        // A completion with no current item is ignored.
        if (currentItem == null) return;
        handler.removeCallbacks(delayReport);
        handler.removeCallbacks(intervalReport);
        manager.getCertLogListener().onPlaybackFinished(System.currentTimeMillis(), playerManager.getCurrentPosition());
        // Clearing currentItem first lets a queued ENQUEUE item play at once in play() instead of
        // going back into the queue.
        currentItem = null;
        AvsPlayItem next = queue.poll();
        if (next != null) play(next);
    }

    @Override
    public void onError(int what, int extra) {
        LogUtils.log(TAG, "onError what = " + what + " extra = " + extra);
        handler.removeCallbacks(delayReport);
        handler.removeCallbacks(intervalReport);
        // Leaves currentItem and the queue as they are.
        manager.getCertLogListener().onPlaybackFailed(System.currentTimeMillis(), playerManager.getCurrentPosition());
    }

    @Override
    public void onBufferingStart() {
        LogUtils.log(TAG, "onBufferingStart");
    }

    @Override
    public void onBufferingEnd() {
        LogUtils.log(TAG, "onBufferingEnd");
    }
}
