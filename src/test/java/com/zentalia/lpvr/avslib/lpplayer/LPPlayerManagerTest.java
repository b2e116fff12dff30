/*
 * Robolectric tests that drive LPPlayerManager, obtained through getInstance, in both its
 * MEDIA_PLAYER and EXO_PLAYER modes and check listener callbacks, position and state. The listener
 * is a Host.recorder whose callbacks land in events as names, with arguments where a callback has
 * them. Time only moves when the main looper is idled, so each step idles a chosen number of
 * milliseconds before asserting.
 */
package com.zentalia.lpvr.avslib.lpplayer;

import static org.junit.Assert.*;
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
import java.util.stream.Collectors;

/** Both player types. */
@RunWith(RobolectricTestRunner.class)
public class LPPlayerManagerTest {

    private final List<String> events = new ArrayList<>();
    private LPPlayerManager manager;

    @Before
    public void setUp() {
        manager = LPPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setListener(Host.recorder(LPPlayerListener.class, events));
    }

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    private static void idleFor(long millis) {
        // Moves the main looper clock forward and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void prepare(String path, ShadowMediaPlayer.MediaInfo info) throws Exception {
        // Media info is registered for the exact data source before setDataSource, so the shadow
        // player knows its length and scheduled events.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        manager.setDataSource(path);
        manager.prepareAsync();
        // 10 ms of idling lets the asynchronous prepare complete.
        idleFor(10);
    }

    @Test
    public void mediaPlayerPlaysSeeksAndReports() throws Exception {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // A 5000 ms track with a 200 ms buffer underrun at 1000 ms, which should produce
        // onBufferingStart and onBufferingEnd once playback passes that point.
        info.scheduleBufferUnderrunAtOffset(1000, 200);
        manager.setPlayerType(LPPlayerManager.LpPlayerType.MEDIA_PLAYER);
        prepare("/sdcard/song.mp3", info);
        assertEquals(List.of("onPrepared"), events);
        assertEquals(5000, manager.getDuration());
        manager.play();
        manager.setVolume(0.5f, 0.5f);
        assertTrue(manager.isPlaying());
        // 1500 ms of play passes the underrun at 1000 ms.
        idleFor(1500);
        assertEquals(List.of("onPrepared", "onBufferingStart", "onBufferingEnd"), events);
        manager.seekTo(3000);
        idleFor(10);
        // Up to 20 ms of drift is allowed after the 10 ms idle.
        assertEquals(3000, manager.getCurrentPosition(), 20);
        manager.pause();
        assertFalse(manager.isPlaying());
        manager.play();
        // From 3000 ms, another 2500 ms passes the 5000 ms end, so completion must be the last
        // event.
        idleFor(2500);
        assertEquals("onCompletion", events.get(events.size() - 1));

        manager.reset();
        info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // An error with what 1 and extra -1004 fires at 500 ms; the recorder lists the two
        // arguments after the callback name.
        info.scheduleErrorAtOffset(500, 1, -1004);
        prepare("/sdcard/bad.mp3", info);
        manager.play();
        idleFor(1000);
        assertEquals(List.of("onPrepared", "onError 1 -1004"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void exoPlayerPreparesOncePerSourceAndFollowsTheCalls() throws Exception {
        manager.setPlayerType(LPPlayerManager.LpPlayerType.EXO_PLAYER);
        for (String uri : new String[]{"http://127.0.0.1/a.mpd", "http://127.0.0.1/a.ism/Manifest",
                "http://127.0.0.1/a.m3u8", "http://127.0.0.1/a.aac"}) {
            manager.setDataSource(uri);
        }
        // Each URI is sorted by its form and logged as a TYPE_ name: .mpd gives TYPE_DASH,
        // .ism/Manifest TYPE_SS, .m3u8 TYPE_HLS, anything else TYPE_OTHER.
        assertEquals(List.of("TYPE_DASH", "TYPE_SS", "TYPE_HLS", "TYPE_OTHER"), ShadowLog.getLogsForTag("LPPlayerManager")
                .stream().map(item -> item.msg).filter(msg -> msg.startsWith("TYPE_")).collect(Collectors.toList()));
        idleFor(10);
        manager.play();
        idleFor(10);
        // Here buffering starts before onPrepared, while on the media player path onPrepared comes
        // first.
        assertEquals(List.of("onBufferingStart", "onPrepared", "onBufferingEnd"), events);
        assertTrue(manager.isPlaying());
        manager.seekTo(2000);
        idleFor(1000);
        // From the seek to 2000, one second of idling should put the position within 50 ms of
        // 3000.
        assertEquals(3000, manager.getCurrentPosition(), 50);
        manager.pause();
        assertFalse(manager.isPlaying());
        manager.play();
        manager.stop();
        assertFalse(manager.isPlaying());
        // stop right after play resets the position to 0 and leaves a negative duration.
        assertEquals(0, manager.getCurrentPosition());
        assertTrue(manager.getDuration() < 0);
    }
}
