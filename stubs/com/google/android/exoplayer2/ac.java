/*
 * Stand-in for ExoPlayer's SimpleExoPlayer (no registry here serves it), under the shrunk name that
 * LPPlayerManager uses. A plain player with no audio output: prepare reports loading and then state 3
 * (ready) to its listeners on the main looper; playWhenReady and the position follow the calls, the
 * position advancing with the clock while it plays; stop stops.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.h;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ac {

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final List<v.a_2> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private h source;
    private boolean ready;
    private boolean playWhenReady;
    private long position;
    private long positionAt;
    private float volume = 1f;

    /** addListener */
    public void a(v.a_2 listener) {
        listeners.add(listener);
    }

    /** prepare: loads the source, then reports it ready. */
    public void a(final h mediaSource) {
        source = mediaSource;
        ready = false;
        a(0L);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (source != mediaSource) return;
                for (v.a_2 listener : listeners) listener.onLoadingChanged(true);
                ready = true;
                positionAt = SystemClock.elapsedRealtime();
                for (v.a_2 listener : listeners) listener.onPlayerStateChanged(playWhenReady, 3);
                for (v.a_2 listener : listeners) listener.onLoadingChanged(false);
            }
        });
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        position = h();
        positionAt = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
    }

    /** getPlayWhenReady */
    public boolean d() {
        return playWhenReady;
    }

    /** stop: with reset the source is dropped and the position goes back to 0. */
    public void b(boolean reset) {
        a(false);
        ready = false;
        if (reset) {
            source = null;
            position = 0;
        }
        for (v.a_2 listener : listeners) listener.onPlayerStateChanged(false, 1);
    }

    /** setVolume */
    public void a(float volume) {
        this.volume = volume;
    }

    /** seekTo */
    public void a(long positionMs) {
        position = positionMs;
        positionAt = SystemClock.elapsedRealtime();
    }

    /** getDuration: no media is read, so the duration is unknown. */
    public long e() {
        return TIME_UNSET;
    }

    /** getCurrentPosition */
    public long h() {
        if (ready && playWhenReady) return position + SystemClock.elapsedRealtime() - positionAt;
        return position;
    }
}
