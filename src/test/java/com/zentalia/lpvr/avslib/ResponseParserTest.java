/*
 * Robolectric tests for ResponseParser: mapping directive JSON to AvsItem subclasses, building
 * AudioPlayer Play items, resolving playlists over HTTP and the small multipart helpers. parse
 * wraps a namespace, name and payload in a directive envelope with dialogRequestId d1 and passes
 * it to parseItem with a player subclass. That player records each item whose resolution completes
 * and reports only token "paused" as music to resume, which lets the tests reach both the fetch
 * path and the resume path.
 */
package com.zentalia.lpvr.avslib;

import static org.junit.Assert.*;

import com.selnevex.Host;
import com.zentalia.lpvr.avslib.responseparser.ResponseParser;
import com.zentalia.lpvr.lpvrbean.LPAVSDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.*;
import com.zentalia.lpvr.lpvrbean.interfaces.comms.CommsDirective;
import com.zentalia.lpvr.lpvrbean.interfaces.speechrecognizer.AvsStopCaptureItem;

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

/** Directives, playlists, multipart helpers. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * Filled from resolveComplete, which may run on a fetch thread, hence a list that is safe
     * across threads.
     */
    private final List<AvsPlayRemoteItem> resolved = new CopyOnWriteArrayList<>();
    private final LPAVSManager manager = LPAVSManager.getInstance(RuntimeEnvironment.getApplication());
    /** A player that holds the item of token "paused" paused. */
    private final LPAVSPlayer player = new LPAVSPlayer(RuntimeEnvironment.getApplication(), manager) {
        @Override
        public void resolveComplete(AvsPlayRemoteItem item) {
            resolved.add(item);
        }

        @Override
        public boolean isResumeMusic(AvsPlayItem item) {
            return "paused".equals(item.getToken());
        }
    };

    @After
    public void tearDown() throws Exception {
        Host.newProcess();
    }

    private AvsItem parse(String namespace, String name, String payload) {
        // parseDirectiveJson reads the envelope and parseItem chooses the item type; the fixed
        // dialogRequestId d1 is checked later on StopCapture.
        return ResponseParser.parseItem(ResponseParser.parseDirectiveJson("{\"directive\":{\"header\":{\"namespace\":\""
                + namespace + "\",\"name\":\"" + name + "\",\"dialogRequestId\":\"d1\"},\"payload\":" + payload + "}}"), player);
    }

    @Test
    public void everyDirectiveNameGivesItsItem() {
        // All of these are sent under namespace Any, so the test shows they map to items whatever
        // the namespace.
        String names = "Speak StopCapture Stop SetAlert DeleteAlert SetMute SetVolume AdjustVolume ExpectSpeech SetEndpoint "
                + "ClearQueue ResetUserInactivity Exception SetIndicator ClearIndicator SetDestination ReportSoftwareInfo SetDoNotDisturb";
        String items = "";
        for (String name : names.split(" ")) {
            AvsItem item = parse("Any", name, "{\"token\":\"" + name + "\",\"asset\":{}}");
            // The class name with every "Avs" and "Item" removed must equal the directive name,
            // and a "?" marks a token other than the name. Example: Speak must give AvsSpeakItem
            // with token Speak and add " Speak".
            items += " " + item.getClass().getSimpleName().replaceAll("Avs|Item", "") + (name.equals(item.getToken()) ? "" : "?");
        }
        // Exception is the only name whose class differs: AvsResponseExceptionItem reduces to
        // ResponseException.
        assertEquals(" " + names.replace("Exception", "ResponseException"), items);
        assertEquals("d1", ((AvsStopCaptureItem) parse("Any", "StopCapture", "{}")).getDialogRequestId());
    }

    @Test
    public void callsUnknownNamesAndIncompleteDirectives() {
        CommsDirective comms = (CommsDirective) parse("SipUserAgent", "Anything", "{\"token\":\"c\"}");
        // Namespace SipUserAgent gives a CommsDirective for any name, keeping the header name and
        // the payload token.
        assertEquals("Anything c", comms.getHeader().getName() + " " + comms.getPayload().getToken());
        // An unknown namespace and name give null.
        assertNull(parse("Unknown", "Unknown", "{}"));
        // A directive without a header gives no item.
        assertNull(ResponseParser.parseItem(ResponseParser.parseDirectiveJson("{\"payload\":{}}"), player));
        LPAVSDirective bare = ResponseParser.parseDirectiveJson("{\"header\":{\"namespace\":\"AudioPlayer\",\"name\":\"Stop\"}}");
        assertEquals("Stop", bare.getHeader().getName());
        // A header without a payload still parses as a directive, but parseItem gives null for it.
        assertNull(ResponseParser.parseItem(bare, player));
        // Empty input parses to null.
        assertNull(ResponseParser.parseDirectiveJson(""));
    }

    /**
     * Every Play built here has offset -500 and expectedPreviousToken p; report is inserted raw
     * inside stream, so it must be empty or start with a comma.
     */
    private AvsItem play(String token, String behavior, String url, String report) {
        return parse("AudioPlayer", "Play", "{\"token\":\"" + token + "\",\"playBehavior\":\"" + behavior + "\","
                + "\"audioItem\":{\"stream\":{\"url\":\"" + url + "\",\"offsetInMilliseconds\":-500,"
                + "\"expectedPreviousToken\":\"p\"" + report + "}}}");
    }

    @Test
    public void playItemsByUrlOffsetAndReports() {
        AvsPlayAudioItem audio = (AvsPlayAudioItem) play("a", "ENQUEUE", "cid:abc", ",\"progressReport\":"
                + "{\"progressReportDelayInMilliseconds\":1000,\"progressReportIntervalInMilliseconds\":2000}");
        // A cid: URL gives an AvsPlayAudioItem; the offset of -500 comes back as 0, and both
        // report timings and the play behavior are kept.
        assertEquals("cid:abc p 0 1000 2000 ENQUEUE", audio.getCid() + " " + audio.getExpectedPreviousToken() + " "
                + audio.getStartOffset() + " " + audio.getProgressReportDelayInMilliseconds() + " "
                + audio.getProgressReportIntervalInMilliseconds() + " " + audio.getPlayBehavior());
        AvsPlayRemoteItem remote = (AvsPlayRemoteItem) play("r", "REPLACE_ALL", "http://127.0.0.1/song.mp3", "");
        // A plain .mp3 URL is complete at once, with itself as the only URL, and without a
        // progressReport both timings are 0.
        assertTrue(remote.isResolveComplete());
        assertEquals(List.of("http://127.0.0.1/song.mp3"), remote.getUrl());
        assertEquals(0, remote.getProgressReportDelayInMilliseconds() + remote.getProgressReportIntervalInMilliseconds());
        AvsPlayRemoteItem resumed = (AvsPlayRemoteItem) play("paused", "REPLACE_ALL", "http://127.0.0.1/list.m3u", "");
        // Token "paused" makes isResumeMusic true, so the .m3u is not fetched: the item stays
        // incomplete and has no URL list.
        assertFalse(resumed.isResolveComplete());
        assertNull(resumed.getUrl());
    }

    @Test
    public void playlistsAreFetchedTwoLevelsDeep() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // Answers go out in request order: the outer .m3u lists a direct URL and a .pls on this
        // same server, and the .pls gives two File entries around a Title line that must be
        // skipped.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n\nhttp://127.0.0.1/direct.mp3\nFile1=" + server.url("/inner.pls") + "\n"));
        server.enqueue(new MockResponse().setBody("[playlist]\nFile1=http://127.0.0.1/a.aac\nTitle1=x\nFile2=https://127.0.0.1/b.aac\n"));
        // The 404 answers the third request, the .ashx fetch below.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("gone"));
        AvsPlayRemoteItem item = (AvsPlayRemoteItem) play("l", "REPLACE_ALL", server.url("/radio.m3u").toString(), "");
        Host.waitFor("resolve", 10, () -> resolved.contains(item));
        // Entries keep their order with the inner playlist's URLs in place of its line; the blank
        // line is dropped and both http and https are accepted.
        assertEquals(List.of("http://127.0.0.1/direct.mp3", "http://127.0.0.1/a.aac", "https://127.0.0.1/b.aac"), item.getUrl());

        AvsPlayRemoteItem failed = (AvsPlayRemoteItem) play("f", "REPLACE_ALL", server.url("/x.ashx").toString(), "");
        Host.waitFor("resolve", 10, () -> resolved.contains(failed));
        // A failed fetch still completes, with an empty URL list rather than null.
        assertTrue(failed.getUrl().isEmpty() && failed.isResolveComplete());
        server.shutdown();
    }

    /**
     * A bare 200 response that carries only the given Content-Type, which is all the header
     * helpers read.
     */
    private static Response response(String contentType) {
        return new Response.Builder().request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header("Content-Type", contentType).build();
    }

    @Test
    public void multipartHelpers() throws Exception {
        // The boundary is read whether or not other parameters follow it.
        assertEquals("abc", ResponseParser.getBoundary(response("multipart/related; boundary=abc; type=application/json")));
        assertEquals("abc", ResponseParser.getBoundary(response("multipart/related; boundary=abc")));
        // Without a boundary parameter the result is an empty string.
        assertEquals("", ResponseParser.getBoundary(response("application/json")));
        // The Content-ID value keeps its angle brackets.
        assertEquals("<audio-1>", ResponseParser.getContentId("Content-Type: application/octet-stream\r\nContent-ID: <audio-1>\r\n"));
        // A charset parameter after the type still counts as JSON.
        assertTrue(ResponseParser.isJsonContent("application/json; charset=UTF-8"));
    }
}
