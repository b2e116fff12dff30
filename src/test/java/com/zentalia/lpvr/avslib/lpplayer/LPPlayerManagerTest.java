package com.zentalia.lpvr.avslib.lpplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnevex.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 17: both player types, the listener's events, seek, volume, duration and position. */
@RunWith(RobolectricTestRunner.class)
public class LPPlayerManagerTest {

    private final List<String> events = new ArrayList<>();
    private LPPlayerManager manager;

    @Before
    public void setUp() {
        manager = LPPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(new LPPlayerListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onCompletion() {
                events.add("completion");
            }

            @Override
            public void onError(int what, int extra) {
                events.add("error " + what + " " + extra);
            }

            @Override
            public void onBufferingStart() {
                events.add("buffering");
            }

            @Override
            public void onBufferingEnd() {
                events.add("buffered");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void mediaPlayerPlaysSeeksAndReports() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        info.scheduleBufferUnderrunAtOffset(1000, 200);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), info);
        manager.setPlayerType(LPPlayerManager.LpPlayerType.MEDIA_PLAYER);
        manager.setDataSource("/sdcard/song.mp3");
        manager.prepareAsync();
        idleFor(10);
        assertEquals(List.of("prepared"), events);
        assertEquals(5000, manager.getDuration());
        manager.play();
        manager.setVolume(0.5f, 0.5f);
        assertTrue(manager.isPlaying());
        idleFor(1500);
        assertEquals(List.of("prepared", "buffering", "buffered"), events);
        manager.seekTo(3000);
        idleFor(10);
        assertEquals(3000, manager.getCurrentPosition(), 20);
        manager.pause();
        assertFalse(manager.isPlaying());
        manager.play();
        idleFor(2500);
        assertEquals("completion", events.get(events.size() - 1));
        manager.reset();
    }

    @Test
    public void mediaPlayerErrorsReachTheListener() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        info.scheduleErrorAtOffset(500, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bad.mp3"), info);
        manager.setPlayerType(LPPlayerManager.LpPlayerType.MEDIA_PLAYER);
        manager.setDataSource("/sdcard/bad.mp3");
        manager.prepareAsync();
        idleFor(10);
        manager.play();
        idleFor(1000);
        assertEquals(List.of("prepared", "error 1 -1004"), events);
    }

    @Test
    public void exoPlayerPreparesOncePerSourceAndFollowsTheCalls() throws Exception {
        manager.setPlayerType(LPPlayerManager.LpPlayerType.EXO_PLAYER);
        manager.setDataSource("http://127.0.0.1/song.mp3");
        idleFor(10);
        manager.play();
        idleFor(10);
        assertEquals(List.of("buffering", "prepared", "buffered"), events);
        assertTrue(manager.isPlaying());
        manager.seekTo(2000);
        idleFor(1000);
        assertEquals(3000, manager.getCurrentPosition(), 50);
        manager.pause();
        assertFalse(manager.isPlaying());
        manager.play();
        manager.stop();
        assertFalse(manager.isPlaying());
        assertEquals(0, manager.getCurrentPosition());
        assertTrue(manager.getDuration() < 0);
    }

    @Test
    public void exoPlayerPicksTheSourceTypeFromTheUri() throws Exception {
        manager.setPlayerType(LPPlayerManager.LpPlayerType.EXO_PLAYER);
        for (String uri : new String[]{"http://127.0.0.1/a.mpd", "http://127.0.0.1/a.ism/Manifest",
                "http://127.0.0.1/a.m3u8", "http://127.0.0.1/a.aac"}) {
            manager.setDataSource(uri);
        }
        List<String> types = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LPPlayerManager")) {
            if (item.msg.startsWith("TYPE_")) types.add(item.msg);
        }
        assertEquals(List.of("TYPE_DASH", "TYPE_SS", "TYPE_HLS", "TYPE_OTHER"), types);
    }
}
