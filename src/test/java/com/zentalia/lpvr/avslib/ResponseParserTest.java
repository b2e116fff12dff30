package com.zentalia.lpvr.avslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnevex.Host;
import com.zentalia.lpvr.avslib.responseparser.ResponseParser;
import com.zentalia.lpvr.lpvrbean.LPAVSDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;
import com.zentalia.lpvr.lpvrbean.interfaces.alerts.AvsDeleteAlertItem;
import com.zentalia.lpvr.lpvrbean.interfaces.alerts.AvsSetAlertItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayAudioItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayRemoteItem;
import com.zentalia.lpvr.lpvrbean.interfaces.comms.CommsDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.donotdisturb.AvsSetDoNotDisturb;
import com.zentalia.lpvr.lpvrbean.interfaces.errors.AvsResponseException;
import com.zentalia.lpvr.lpvrbean.interfaces.navigation.AvsSetDestination;
import com.zentalia.lpvr.lpvrbean.interfaces.notifications.AvsClearIndicator;
import com.zentalia.lpvr.lpvrbean.interfaces.notifications.AvsSetIndicator;
import com.zentalia.lpvr.lpvrbean.interfaces.playbackcontrol.AvsClearQueueItem;
import com.zentalia.lpvr.lpvrbean.interfaces.playbackcontrol.AvsStopItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speaker.AvsAdjustVolumeItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speaker.AvsSetMuteItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speaker.AvsSetVolumeItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer.AvsExpectSpeechItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer.AvsStopCaptureItem;
import com.zentalia.lpvr.lpvrbean.interfaces.speechsynthesizer.AvsSpeakItem;
import com.zentalia.lpvr.lpvrbean.interfaces.system.AvsReportSoftwareInfoItem;
import com.zentalia.lpvr.lpvrbean.interfaces.system.AvsResetUserInactivityItem;
import com.zentalia.lpvr.lpvrbean.interfaces.system.AvsSetEndpointItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Jobs 14 to 16: directive parsing, playlist resolution and the multipart helpers. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private final List<AvsPlayRemoteItem> resolved = new CopyOnWriteArrayList<>();
    private final LPAVSManager manager = LPAVSManager.getInstance(RuntimeEnvironment.getApplication());
    /** The player, holding the item of token "paused" paused. */
    private final LPAVSPlayer player = new LPAVSPlayer(RuntimeEnvironment.getApplication(), manager) {
        @Override
        public void resolveComplete(AvsPlayRemoteItem item) {
            resolved.add(item);
        }

        @Override
        public boolean isResumeMusic(com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayItem item) {
            return "paused".equals(item.getToken());
        }
    };

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    private AvsItem parse(String namespace, String name, String payload) {
        return ResponseParser.parseItem(ResponseParser.parseDirectiveJson("{\"directive\":{\"header\":{\"namespace\":\""
                + namespace + "\",\"name\":\"" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}"), player);
    }

    @Test
    public void everyDirectiveNameGivesItsItem() {
        assertEquals("http://127.0.0.1/s.mp3", ((AvsSpeakItem) parse("SpeechSynthesizer", "Speak", "{\"token\":\"t\",\"url\":\"http://127.0.0.1/s.mp3\"}")).getUrl());
        assertEquals("d1", ((AvsStopCaptureItem) parse("SpeechRecognizer", "StopCapture", "{}")).getDialogRequestId());
        assertEquals("t", parse("AudioPlayer", "Stop", "{\"token\":\"t\"}").getToken());
        assertTrue(parse("AudioPlayer", "Stop", "{}") instanceof AvsStopItem);
        AvsSetAlertItem alert = (AvsSetAlertItem) parse("Alerts", "SetAlert", "{\"token\":\"a\",\"type\":\"TIMER\","
                + "\"scheduledTime\":\"2026-12-17T10:00:00+0000\",\"assets\":[{\"assetId\":\"x\",\"url\":\"http://127.0.0.1/x\"}],"
                + "\"assetPlayOrder\":[\"x\"],\"loopCount\":2,\"loopPauseInMilliSeconds\":300}");
        assertEquals("TIMER 2026-12-17T10:00:00+0000 x [x] 2 300", alert.getType() + " " + alert.getScheduledTime() + " "
                + alert.getAssets().get(0).getAssetId() + " " + alert.getAssetPlayOrder() + " " + alert.getLoopCount()
                + " " + alert.getLoopPauseInMilliSeconds());
        assertEquals("a", ((AvsDeleteAlertItem) parse("Alerts", "DeleteAlert", "{\"token\":\"a\"}")).getToken());
        assertTrue(((AvsSetMuteItem) parse("Speaker", "SetMute", "{\"mute\":true}")).isMute());
        assertEquals(40, ((AvsSetVolumeItem) parse("Speaker", "SetVolume", "{\"volume\":40}")).getVolume());
        assertEquals(-10, ((AvsAdjustVolumeItem) parse("Speaker", "AdjustVolume", "{\"volume\":-10}")).getAdjustment());
        AvsExpectSpeechItem expect = (AvsExpectSpeechItem) parse("SpeechRecognizer", "ExpectSpeech",
                "{\"timeoutInMilliseconds\":8000,\"initiator\":{\"type\":\"x\"}}");
        assertEquals(8000, expect.getTimeoutInMilliseconds());
        assertEquals("x", expect.getInitiator().getAsJsonObject().get("type").getAsString());
        assertEquals("http://127.0.0.1:9", ((AvsSetEndpointItem) parse("System", "SetEndpoint", "{\"endpoint\":\"http://127.0.0.1:9\"}")).getEndpoint());
        AvsClearQueueItem clear = (AvsClearQueueItem) parse("AudioPlayer", "ClearQueue", "{\"token\":\"q\",\"playBehavior\":\"CLEAR_ALL\"}");
        assertEquals("q CLEAR_ALL", clear.getToken() + " " + clear.getPlayBehavior());
        assertTrue(parse("System", "ResetUserInactivity", "{}") instanceof AvsResetUserInactivityItem);
        assertEquals("e", ((AvsResponseException) parse("System", "Exception", "{\"token\":\"e\",\"code\":\"X\"}")).getDirective().getPayload().getToken());
        AvsSetIndicator indicator = (AvsSetIndicator) parse("Notifications", "SetIndicator", "{\"persistVisualIndicator\":true,"
                + "\"playAudioIndicator\":false,\"asset\":{\"assetId\":\"n\",\"url\":\"http://127.0.0.1/n\"}}");
        assertEquals("true false n http://127.0.0.1/n", indicator.isPersistVisualIndicator() + " "
                + indicator.isPlayAudioIndicator() + " " + indicator.getAssetId() + " " + indicator.getUrl());
        assertTrue(parse("Notifications", "ClearIndicator", "{}") instanceof AvsClearIndicator);
        assertEquals("Home", ((AvsSetDestination) parse("Navigation", "SetDestination", "{\"destination\":{\"name\":\"Home\"}}"))
                .getDestination().getAsJsonObject().get("name").getAsString());
        assertTrue(parse("System", "ReportSoftwareInfo", "{}") instanceof AvsReportSoftwareInfoItem);
        assertTrue(((AvsSetDoNotDisturb) parse("DoNotDisturb", "SetDoNotDisturb", "{\"enabled\":true}")).isEnabled());
    }

    @Test
    public void callsUnknownNamesAndIncompleteDirectives() {
        CommsDirective comms = (CommsDirective) parse("SipUserAgent", "Anything", "{\"token\":\"c\"}");
        assertEquals("Anything c", comms.getHeader().getName() + " " + comms.getPayload().getToken());
        assertNull(parse("Unknown", "Unknown", "{}"));
        assertNull(ResponseParser.parseItem(ResponseParser.parseDirectiveJson("{\"payload\":{}}"), player));
        LPAVSDirective bare = ResponseParser.parseDirectiveJson("{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Stop\"}}");
        assertEquals("Stop", bare.getHeader().getName());
        assertNull(ResponseParser.parseItem(bare, player));
        assertNull(ResponseParser.parseDirectiveJson(""));
    }

    private AvsItem play(String token, String behavior, String url, String report) {
        return parse("AudioPlayer", "Play", "{\"token\":\"" + token + "\",\"playBehavior\":\"" + behavior + "\","
                + "\"audioItem\":{\"stream\":{\"url\":\"" + url + "\",\"offsetInMilliseconds\":-500,"
                + "\"expectedPreviousToken\":\"p\"" + report + "}}}");
    }

    @Test
    public void playItemsByUrlOffsetAndReports() {
        AvsPlayAudioItem audio = (AvsPlayAudioItem) play("a", "ENQUEUE", "cid:abc", ",\"progressReport\":"
                + "{\"progressReportDelayInMilliseconds\":1000,\"progressReportIntervalInMilliseconds\":2000}");
        assertEquals("cid:abc p 0 1000 2000 ENQUEUE", audio.getCid() + " " + audio.getExpectedPreviousToken() + " "
                + audio.getStartOffset() + " " + audio.getProgressReportDelayInMilliseconds() + " "
                + audio.getProgressReportIntervalInMilliseconds() + " " + audio.getPlayBehavior());
        AvsPlayRemoteItem remote = (AvsPlayRemoteItem) play("r", "REPLACE_ALL", "http://127.0.0.1/song.mp3", "");
        assertTrue(remote.isResolveComplete());
        assertEquals(List.of("http://127.0.0.1/song.mp3"), remote.getUrl());
        assertEquals(0, remote.getProgressReportDelayInMilliseconds() + remote.getProgressReportIntervalInMilliseconds());
        AvsPlayRemoteItem resumed = (AvsPlayRemoteItem) play("paused", "REPLACE_ALL", "http://127.0.0.1/list.m3u", "");
        assertFalse(resumed.isResolveComplete());
        assertNull(resumed.getUrl());
    }

    @Test
    public void playlistsAreFetchedTwoLevelsDeep() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        server.enqueue(new MockResponse().setBody("#EXTM3U\n\nhttp://127.0.0.1/direct.mp3\nFile1=" + server.url("/inner.pls") + "\n"));
        server.enqueue(new MockResponse().setBody("[playlist]\nFile1=http://127.0.0.1/a.aac\nTitle1=x\nFile2=https://127.0.0.1/b.aac\n"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        AvsPlayRemoteItem item = (AvsPlayRemoteItem) play("l", "REPLACE_ALL", server.url("/radio.m3u").toString(), "");
        Host.waitFor("resolve", 10, () -> resolved.contains(item));
        assertEquals(List.of("http://127.0.0.1/direct.mp3", "http://127.0.0.1/a.aac", "https://127.0.0.1/b.aac"), item.getUrl());

        AvsPlayRemoteItem failed = (AvsPlayRemoteItem) play("f", "REPLACE_ALL", server.url("/x.ashx").toString(), "");
        Host.waitFor("resolve", 10, () -> resolved.contains(failed));
        assertTrue(failed.getUrl().isEmpty() && failed.isResolveComplete());
        server.shutdown();
    }

    private static Response response(String contentType) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("Content-Type", contentType).build();
    }

    @Test
    public void multipartHelpers() throws Exception {
        assertEquals("abc", ResponseParser.getBoundary(response("multipart/related; boundary=abc; type=application/json")));
        assertEquals("abc", ResponseParser.getBoundary(response("multipart/related; boundary=abc")));
        assertEquals("", ResponseParser.getBoundary(response("application/json")));
        assertEquals("<audio-1>", ResponseParser.getContentId("Content-Type: application/octet-stream\r\nContent-ID: <audio-1>\r\n"));
        assertNull(ResponseParser.getContentId("Content-Type: application/octet-stream"));
        assertTrue(ResponseParser.isJsonContent("application/json; charset=UTF-8"));
        assertFalse(ResponseParser.isJsonContent("application/octet-stream"));
    }
}
