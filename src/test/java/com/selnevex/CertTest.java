package com.selnevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.preference.PreferenceManager;

import com.selnevex.bean.LPBTCertTestMqttBean;
import com.selnevex.certlog.CertLogThread;
import com.sun.net.httpserver.HttpServer;
import com.zentalia.lpvr.avslib.LPAVSManager;
import com.zentalia.lpvr.utils.GsonCore;
import com.zentalia.mqtt.presenter.MqttPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import voiceservice.VoiceService;

/** The certification test over MQTT, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class CertTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh UUID per test instance keeps each test's requests and replies off the others'
     * topics.
     */
    private final String topic = "cert/" + UUID.randomUUID();

    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The endpoint stays on port 1 until a test starts a server and points the endpoint at it.
        endpoint(1);
    }

    @After
    public void tearDown() throws Exception {
        // The log thread's client would share its client id with the next test's.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Quits each log thread and waits up to 5 s for it to end before the singletons are
            // dropped.
            if (thread instanceof CertLogThread) {
                ((CertLogThread) thread).quitSafely();
                thread.join(5000);
            }
        }
        Host.newProcess();
    }

    private void endpoint(int port) {
        // commit writes synchronously, unlike apply, so the settings are in place before the next
        // step reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(CertLogThread.BROKER_HOST_SETTING, "127.0.0.1")
                .putString(LPAVSManager.ENDPOINT_SETTING, "http://127.0.0.1:" + port).commit();
    }

    private Host.Peer startOverTheBroker() throws Exception {
        // Without this, Robolectric binds no MqttService and the paho client cannot connect.
        Host.bindMqttService(app);
        // The peer subscribes to the response topic before the log thread starts, so no early
        // reply is missed.
        Host.Peer peer = new Host.Peer(topic + "/response");
        LPAutoTestManagerRN.getInstance().startLogThread(topic);
        // Ready only once the presenter logs a successful subscription to <topic>/request, since
        // MQTT drops messages published before a subscription exists.
        Host.waitFor("subscription", 20, () -> ShadowLog.getLogsForTag("MqttPresenter").stream()
                .anyMatch(item -> item.msg.equals("subscribe topic:" + topic + "/request   onSuccess")));
        return peer;
    }

    private void expect(Host.Peer peer, String test, int count, String result) throws Exception {
        // Sends the request, then waits up to 20 s for the count-th reply.
        peer.send(topic + "/request", test);
        Host.waitFor("result", 20, () -> peer.received.size() == count);
        // The reply must echo tid equal to count and carry the client id a fresh MqttPresenter
        // reports, so that id must be the same across instances. For example, count 1 expects the
        // first message to read "<topic>/response {"tid":1,"cid":...,"data":<result>}".
        assertEquals(topic + "/response {\"tid\":" + count + ",\"cid\":\"" + new MqttPresenter(app, null, null).getClientId()
                + "\",\"data\":" + result + "}", peer.received.get(count - 1));
    }

    @Test
    public void endTestPassesAfterOneSecond() throws Exception {
        // Only the reply's content is checked here, not how long it took.
        expect(startOverTheBroker(), "{\"tid\":1,\"name\":\"testEnd\",\"param\":{\"all\":[\"3\"]}}", 1,
                "{\"msg\":\"testEnd\",\"result\":0}");
    }

    @Test
    public void playedTestsPassAfterAQuietWindowAndFailWithTheMessage() throws Exception {
        Host.Peer peer = startOverTheBroker();
        // One Play directive with a %s slot for the stream URL, inside an array of directive
        // objects.
        String play = "[{\"directive\":{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Play\"},\"payload\":"
                + "{\"token\":\"t\",\"playBehavior\":\"REPLACE_ALL\",\"audioItem\":{\"stream\":{\"url\":\"%s\"}}}}}]";
        // Port 0 lets the system pick a free port, and endpoint then points the app at it.
        HttpServer service = VoiceService.start(0, String.format(play, "http://127.0.0.1/song.mp3"));
        endpoint(service.getAddress().getPort());
        expect(peer, "{\"tid\":1,\"name\":\"testPlay\",\"param\":{\"all\":[\"1.5\"]}}", 1, "{\"msg\":\"testPlay\",\"result\":0}");
        service.stop(0);

        // A cid: stream URL makes playback fail, so testFail expects result -1, the message
        // PlaybackFailed..., and the same text in an alert.
        service = VoiceService.start(0, String.format(play, "cid:missing"));
        endpoint(service.getAddress().getPort());
        // The same peer keeps both replies, so this one is the second, with tid 2.
        expect(peer, "{\"tid\":2,\"name\":\"testFail\",\"param\":{\"all\":[\"1\"]}}", 2, "{\"msg\":\"PlaybackFailed...\",\"result\":-1}");
        assertEquals("PlaybackFailed...", alert());
        service.stop(0);
    }

    private static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown. Otherwise it is the latest dialog's message, even
        // one shown by an earlier step.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** A test whose timeout arms are counted. */
    private static class CountedTest extends CertTestBase {
        int arms;

        CountedTest(String json) {
            // currentTest is null when the JSON does not parse, since GsonCore.fromJson returns
            // null instead of throwing.
            currentTest = GsonCore.fromJson(json, LPBTCertTestMqttBean.class);
        }

        @Override
        protected long computeTimeoutMillis() {
            // Counts every call, including the ones the test makes itself.
            arms++;
            return super.computeTimeoutMillis();
        }
    }

    @Test
    public void timingRules() {
        CountedTest test = new CountedTest("{\"tid\":1,\"name\":\"testTiming\",\"param\":{\"all\":[\"2.5\"]}}");
        test.setCommandTime(10000);
        // 15001 - 10000 = 5001 ms from command to playback start, over the 5 s limit, so an alert
        // is raised.
        test.onPlaybackStarted(15001, 0);
        assertEquals("playbackstart delay > 5s", alert());

        test.setCommandTime(10000);
        // 13200 - 10000 = 3200 ms is within 5 s, so no new alert.
        test.onPlaybackStarted(13200, 30000);
        test.onProgressReportDelayElapsed(73200, 88500);
        // The alert is still the earlier one, so the progress-delay event raised none.
        assertEquals("playbackstart delay > 5s", alert());
        test.onProgressReportIntervalElapsed(73200, 87999);
        // The interval event with these times raises the 2 s alert.
        assertEquals("ProgressReportIntervalElapsedEvent delay > 2s", alert());

        test.setCommandTime(10000);
        test.onPlaybackStarted(13200, 0);
        test.setStopCaptureTime(20000);
        // 23001 - 20000 = 3001 ms since stop capture, over the 3 s limit.
        test.checkStopCapture(23001);
        assertEquals("stopcapture -> PlaybackStoppedEvent delay > 3s", alert());
        test.onPlaybackStopped(24000, 1000);
        // Checked before the next line, whose own computeTimeoutMillis call counts as a third arm.
        assertEquals(2, test.arms);
        // The param 2.5 seconds becomes 2500 ms.
        assertEquals(2500, test.computeTimeoutMillis());

        // Text that does not parse leaves currentTest null and raises an alert naming the null
        // bean.
        test.startTest(RuntimeEnvironment.getApplication(), "not a test{");
        assertEquals("LpbtCertTestMqttBean == null", alert());
        assertNull(test.currentTest);
    }

    /**
     * Builds a test whose param is ["1", "x", index] and returns the arm count after each event.
     * Each event name gets the suffix Event, so PlaybackStarted becomes PlaybackStartedEvent.
     */
    private static List<Integer> arms(String name, String index, String... events) {
        CountedTest test = new CountedTest("{\"tid\":1,\"name\":\"" + name + "\",\"param\":{\"all\":[\"1\",\"x\",\""
                + index + "\"]}}");
        List<Integer> arms = new ArrayList<>();
        for (String event : events) {
            test.onPlaybackEvent(event + "Event");
            arms.add(test.arms);
        }
        return arms;
    }

    @Test
    public void perTestEventRules() {
        // For this test only PlaybackFinished arms, giving counts 0, 1, 1, 2.
        assertEquals(List.of(0, 1, 1, 2), arms("testTuneInEightForPlay", "0", "PlaybackStarted", "PlaybackFinished", "PlaybackStarted", "PlaybackFinished"));
        // Index 2: Started does not arm, while Finished and Stopped each do.
        assertEquals(List.of(0, 1, 2), arms("testPrimeMusicIndex", "2", "PlaybackStarted", "PlaybackFinished", "PlaybackStopped"));
        // Index 7: a Finished before any Started does not arm, but the one after it does.
        assertEquals(List.of(0, 0, 1), arms("testPrimeMusicIndex", "7", "PlaybackFinished", "PlaybackStarted", "PlaybackFinished"));
        // Index 12: only the Finished arms, and the second Started adds nothing.
        assertEquals(List.of(0, 1, 1), arms("testPrimeMusicIndex", "12", "PlaybackStarted", "PlaybackFinished", "PlaybackStarted"));
        // Index 6: Started arms, Stopped does not, and Finished does.
        assertEquals(List.of(1, 1, 2), arms("testPrimeMusicIndex", "6", "PlaybackStarted", "PlaybackStopped", "PlaybackFinished"));
        // Any other test name arms on every event.
        assertEquals(List.of(1, 2, 3), arms("testOther", "2", "PlaybackStarted", "PlaybackStopped", "PlaybackFinished"));
    }
}
