/*
 * Robolectric tests that run LPAVSManager recognition and the wake-word start against a local
 * MockWebServer, and follow what happens next through the cert log listener. setUp starts the
 * server, writes its address into the ENDPOINT_SETTING preference and registers a listener that
 * appends one short name per callback to a shared list. Each test then asserts on the exact order
 * of those names. The server's answers are multipart bodies of directive and audio parts, built by
 * multipart.
 */
package com.zentalia.lpvr.avslib;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.PreferenceManager;

import com.selnevex.Host;
import com.zentalia.lpvr.lpvrlistener.AVSCertLogListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Recognition into the player, and the wake word. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /**
     * A Play directive whose one %s is the stream URL; token "m" matches the expected cache file
     * name avs_audio_m, and the 500 ms report delay produces the delayElapsed event.
     */
    private static final String PLAY = "{\"directive\":{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\"},"
            + "\"payload\":{\"token\":\"m\",\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"stream\":{\"url\":\"%s\","
            + "\"offsetInMilliseconds\":0,\"progressReport\":{\"progressReportDelayInMilliseconds\":500}}}}}}";

    /**
     * Callbacks may arrive on the manager's own threads while the test thread polls, hence a list
     * that is safe to read while it is written.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private LPAVSManager manager;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The port is known only after start(), so the preference can be written only then; the
        // tests rely on the manager reading the endpoint from it.
        setEndpoint(server.getPort());
        manager = LPAVSManager.getInstance(app);
        manager.setCertLogListener(new AVSCertLogListener() {
            @Override
            public void setCommandTime(long commandTime) {
                events.add("command");
            }

            @Override
            public void setStopCaptureTime(long stopCaptureTime) {
                events.add("stopCapture");
            }

            @Override
            public void checkStopCapture(long currentTime) {
                events.add("checkStopCapture");
            }

            @Override
            public void onPlaybackStarted(long currentTime, long currentProgress) {
                // Only the playback start records its progress, so the tests can check whether
                // playback began at 0 or resumed later.
                events.add("started " + currentProgress);
            }

            @Override
            public void onPlaybackStopped(long currentTime, long currentProgress) {
                events.add("stopped");
            }

            @Override
            public void onProgressReportDelayElapsed(long currentTime, long currentProgress) {
                events.add("delayElapsed");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        Host.newProcess();
    }

    private void setEndpoint(int port) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(LPAVSManager.ENDPOINT_SETTING, "http://127.0.0.1:" + port).commit();
    }

    /** The service's answer: directives as JSON parts, other parts as they are. */
    private static MockResponse multipart(String... parts) {
        StringBuilder body = new StringBuilder();
        for (String part : parts) {
            // Each part starts with boundary b1; a part beginning with '{' gets a JSON
            // Content-Type and a blank line, while any other part must bring its own headers and
            // blank line. With no parts the body is only the closing "--b1--".
            body.append("--b1\r\n").append(part.startsWith("{") ? "Content-Type: application/json\r\n\r\n" : "").append(part).append("\r\n");
        }
        // ISO-8859-1 maps each char from 0 to 255 to one byte, so a String made from raw bytes
        // with that charset is written back as exactly those bytes.
        return new MockResponse().setHeader("Content-Type", "multipart/related; boundary=b1; type=application/json")
                .setBody(new Buffer().writeString(body + "--b1--\r\n", java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    @Test
    public void audioPartsPlayFromTheirBytes() throws Exception {
        // Every data source reports a 3000 ms length with no preparation delay, so the shadow
        // player can prepare the cached file at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The bytes include 0xff, a CR LF pair and two dashes, which would break the part if the
        // body were read as text or split at line ends.
        byte[] audio = {0, 1, 2, (byte) 0xff, 13, 10, 0x2d, 0x2d};
        // The URL cid:audio-1 refers to the part whose Content-ID is <audio-1>.
        server.enqueue(multipart(String.format(PLAY, "cid:audio-1"),
                "Content-Type: application/octet-stream\r\nContent-ID: <audio-1>\r\n\r\n"
                        + new String(audio, java.nio.charset.StandardCharsets.ISO_8859_1)));
        manager.startRecognize();
        Host.waitFor("playback", 10, () -> events.contains("started 0"));
        // After playback starts at 0, the cache file avs_audio_m must hold the audio bytes
        // unchanged.
        assertArrayEquals(audio, Files.readAllBytes(new File(app.getCacheDir(), "avs_audio_m").toPath()));
        // The request sent must carry a SpeechRecognizer Recognize event.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("\"namespace\":\"SpeechRecognizer\",\"name\":\"Recognize\""));
    }

    @Test
    public void stopPausesAndTheSameTokenResumes() throws Exception {
        // Three answers serve three startRecognize calls in order: a Play of a remote URL, then
        // StopCapture followed by Stop, then the same Play with the same token.
        String play = String.format(PLAY, "http://127.0.0.1/song.mp3");
        server.enqueue(multipart(play));
        server.enqueue(multipart("{\"header\":{\"name\":\"StopCapture\"},\"payload\":{}}", "{\"header\":{\"name\":\"Stop\"},\"payload\":{}}"));
        server.enqueue(multipart(play));
        manager.startRecognize();
        // delayElapsed shows the 500 ms report delay has passed, so playback has moved on before
        // it is stopped.
        Host.waitFor("playback", 10, () -> events.contains("delayElapsed"));
        manager.startRecognize();
        Host.waitFor("stop", 10, () -> events.contains("checkStopCapture"));
        manager.startRecognize();
        // Nine events are expected; the first eight are fixed and the ninth is the resumed start.
        Host.waitFor("resume", 10, () -> events.size() == 9);
        assertEquals(List.of("command", "started 0", "delayElapsed", "command",
                "stopCapture", "stopped", "checkStopCapture", "command"), events.subList(0, 8));
        // "started " is 8 characters long, so the number begins at index 8; a value of at least
        // 500 shows the same token resumed where it stopped instead of at 0.
        assertTrue(Long.parseLong(events.get(8).substring(8)) >= 500);
    }

    @Test
    public void httpErrorsAreLogged() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        manager.startRecognize();
        // A 500 status must be logged under the LPAVSManager tag with this message prefix.
        Host.waitFor("log", 10, () -> ShadowLog.getLogsForTag("LPAVSManager").stream()
                .anyMatch(item -> item.msg.startsWith("recognize error = 500")));
        // The extra 200 ms gives any late callbacks time to appear; only the initial command event
        // may have been recorded.
        Host.runFor(200);
        assertEquals(List.of("command"), events);
    }

    @Test
    public void theWakeWordStartsRecognition() throws Exception {
        Host.microphone(true);
        server.enqueue(multipart());
        manager.initTrulyHandsfree();
        // After Host.microphone(true), initTrulyHandsfree is expected to post to /v20160207/events
        // within 10 seconds.
        assertEquals("/v20160207/events", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // The empty multipart answer carries no directives, so the command event is the only one.
        assertEquals(List.of("command"), events);
    }
}
