/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (no registry here serves the ExoPlayer version that
 * LPPlayerManager is written for). A plain player with no audio output: prepare reports loading and
 * then state 3 (ready) to its listeners on the main looper; playWhenReady and the position follow the
 * calls, the position advancing with the clock while it plays; stop stops.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaSource source;
    private boolean ready;
    private boolean playWhenReady;
    private long position;
    private long positionAt;
    private float volume = 1f;

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Loads the source, then reports it ready. */
    public void prepare(final MediaSource mediaSource) {
        source = mediaSource;
        ready = false;
        seekTo(0L);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mediaSource) return;
                for (Player.EventListener listener : listeners) listener.onLoadingChanged(true);
                ready = true;
                positionAt = SystemClock.elapsedRealtime();
                for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, 3);
                for (Player.EventListener listener : listeners) listener.onLoadingChanged(false);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        positionAt = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** With reset the source is dropped and the position goes back to 0. */
    public void stop(boolean reset) {
        setPlayWhenReady(false);
        ready = false;
        if (reset) {
            source = null;
            position = 0;
        }
        for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(false, 1);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        positionAt = SystemClock.elapsedRealtime();
    }

    /** No media is read, so the duration is unknown. */
    public long getDuration() {
        return TIME_UNSET;
    }

    public long getCurrentPosition() {
        if (ready && playWhenReady) return position + SystemClock.elapsedRealtime() - positionAt;
        return position;
    }
}
