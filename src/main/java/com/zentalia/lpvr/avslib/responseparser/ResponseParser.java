/*
 * Turns AVS directive JSON into typed AvsItem objects and offers helpers for reading the multipart
 * HTTP responses that carry directives. parseDirectiveJson yields an LPAVSDirective, and parseItem
 * maps its header namespace and name to one item class, returning null for incomplete or unknown
 * directives. For a Play directive with a remote address, a playlist-looking URL is fetched on a
 * pooled thread and flattened up to two levels into media URLs, and the player is then told
 * through resolveComplete; any other URL is set on the item directly. getBoundary, getContentId
 * and isJsonContent read the multipart boundary, part identifiers and part type.
 */
package com.zentalia.lpvr.avslib.responseparser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import okio.BufferedSource;

import com.google.gson.Gson;
import com.zentalia.log.LogUtil;
import com.zentalia.lpvr.avslib.LPAVSPlayer;
import com.zentalia.lpvr.avslib.connection.ClientUtil;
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
import com.zentalia.lpvr.utils.ThreadPoolUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseParser {

    /**
     * Captures the text inside the first pair of angle brackets, non-greedily: in "<abc@x> <def>"
     * the first match gives "abc@x".
     */
    public static final Pattern URL_PATTERN = Pattern.compile("<(.*?)>");

    /**
     * The SipUserAgent namespace is tested first, so any directive in it becomes a CommsDirective
     * whatever its name; all others are matched by exact, case-sensitive name. A missing header or
     * payload, or an unmatched name, gives null, which callers must handle.
     */
    public static AvsItem parseItem(@NonNull LPAVSDirective directive, LPAVSPlayer player) {
        if (directive.getHeader() == null || directive.getPayload() == null) {
            return null;
        }

        LPAVSDirective.Payload payload = directive.getPayload();
        if ("SipUserAgent".equalsIgnoreCase(directive.getHeader().getNamespace())) {
            return new CommsDirective(payload.getToken(), directive.getHeader(), payload);
        } else {
            switch (directive.getHeader().getName()) {
                case "Speak":
                    return new AvsSpeakItem(payload.getToken(),
                            payload.getUrl());
                case "Play": {
                    // A Play payload must carry an audio item with a stream and URL, since these
                    // are read without null checks; a missing progress report sets both report
                    // times to 0.
                    String url = payload.getAudioItem().getStream().getUrl();
                    LPAVSDirective.ProgressReport progressReport = payload.getAudioItem().getStream().getProgressReport();
                    long progressReportDelayInMilliseconds = progressReport == null ? 0 : progressReport.getProgressReportDelayInMilliseconds();
                    long progressReportIntervalInMilliseconds = progressReport == null ? 0 : progressReport.getProgressReportIntervalInMilliseconds();
                    // A cid: URL refers by Content-ID to a MIME part, so it is kept as the item's
                    // URL and not fetched; any other URL becomes a remote item whose URL list
                    // comes from resolvePlaylist.
                    if (url.startsWith("cid:")) {
                        return new AvsPlayAudioItem(payload.getToken(),
                                payload.getAudioItem().getStream().getExpectedPreviousToken(),
                                payload.getAudioItem().getStream().getOffsetInMilliseconds(),
                                progressReportDelayInMilliseconds,
                                progressReportIntervalInMilliseconds,
                                payload.getPlayBehavior(),
                                url);
                    } else {
                        AvsPlayRemoteItem item = new AvsPlayRemoteItem(payload.getToken(),
                                payload.getAudioItem().getStream().getExpectedPreviousToken(),
                                payload.getAudioItem().getStream().getOffsetInMilliseconds(),
                                progressReportDelayInMilliseconds,
                                progressReportIntervalInMilliseconds,
                                payload.getPlayBehavior());
                        // When the player treats a REPLACE_ALL item as resuming its current music,
                        // the item is returned with no URL list set and nothing is fetched.
                        if ("REPLACE_ALL".equalsIgnoreCase(item.getPlayBehavior()) && player.isResumeMusic(item)) { // resume music
                            return item;
                        } else {
                            // For a playlist URL this returns before the addresses are known, so
                            // the returned item's list is still unset; the player gets the result
                            // through resolveComplete.
                            resolvePlaylist(url, item, player);
                        }
                        return item;
                    }
                }
                case "StopCapture":
                    return new AvsStopCaptureItem(payload.getToken(), directive.getHeader().getDialogRequestId());

                case "Stop":
                    return new AvsStopItem(payload.getToken());

                case "SetAlert": {
                    return new AvsSetAlertItem(payload.getToken(),
                            payload.getType(),
                            payload.getScheduledTime(),
                            payload.getBackgroundAlertAsset(),
                            payload.getAssets(),
                            payload.getAssetPlayOrder(),
                            payload.getLoopCount(),
                            payload.getLoopPauseInMilliSeconds());
                }

                case "DeleteAlert":
                    return new AvsDeleteAlertItem(payload.getToken());

                case "SetMute":
                    return new AvsSetMuteItem(payload.getToken(), payload.isMute());

                case "SetVolume":
                    return new AvsSetVolumeItem(payload.getToken(), payload.getVolume());

                case "AdjustVolume":
                    return new AvsAdjustVolumeItem(payload.getToken(), payload.getVolume());

                case "ExpectSpeech":
                    return new AvsExpectSpeechItem(payload.getToken(), payload.getTimeoutInMilliseconds(), payload.getInitiator());

                case "SetEndpoint":
                    return new AvsSetEndpointItem(payload.getToken(), payload.getEndpoint());

                case "ClearQueue":
                    return new AvsClearQueueItem(payload.getPlayBehavior(), payload.getToken());
                case "ResetUserInactivity":
                    return new AvsResetUserInactivityItem(payload.getToken());

                // Keeps the whole directive rather than just the payload.
                case "Exception":
                    return new AvsResponseException(directive);
                // The payload must carry an asset here, since it is read without a null check.
                case "SetIndicator": {
                    return new AvsSetIndicator(payload.getToken(),
                            payload.isPersistVisualIndicator(), payload.isPlayAudioIndicator(),
                            payload.getAsset().getAssetId(), payload.getAsset().getUrl());
                }
                case "ClearIndicator": {
                    return new AvsClearIndicator(payload.getToken());
                }
                case "SetDestination": {
                    return new AvsSetDestination(payload.getToken(), payload.getDestination());
                }
                case "ReportSoftwareInfo": {
                    return new AvsReportSoftwareInfoItem(payload.getToken());
                }
                case "SetDoNotDisturb": {
                    return new AvsSetDoNotDisturb(payload.getToken(), payload.isEnabled());
                }

                default:
                    LogUtil.error("ResponseParser", "ResponseParset : Unknown type found");
                    break;
            }
        }
        return null;
    }

    // resolve play list 's media url
    private static void resolvePlaylist(String url, AvsPlayRemoteItem item, LPAVSPlayer player) {
        List<String> urls = new ArrayList<>();
        if (TextUtils.isEmpty(url) || !(url.contains(".ashx") || url.endsWith(".m3u")
                || url.contains(".m3u?")
                || url.contains(".pls"))) {
            urls.add(url);
            item.setUrls(urls);
            return;
        }
        // The fetch runs on the pooled cached thread, and urls is filled only there. setUrls and
        // resolveComplete then run on that thread, even after a failure, with whatever URLs were
        // gathered, possibly none.
        ThreadPoolUtil.getInstance().getCachedThread().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Request request = new Request.Builder().url(url).get().build();
                    Response response = ClientUtil.getInstance().getOkClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        BufferedSource buffer = response.body().source();
                        while (!buffer.exhausted()) {
                            String firstUrl = buffer.readUtf8Line();
                            LogUtil.debug("ResponseParser", "第一层url = " + firstUrl);
                            if (TextUtils.isEmpty(firstUrl))
                                continue;
                            if (firstUrl.contains("http://") || firstUrl.contains("https://")) {
                                String secondUrl = firstUrl.substring(firstUrl.indexOf("http"));
                                // A line that itself looks like a playlist is fetched once more
                                // and its addresses are used. Nesting stops there: every address
                                // found at this second level is added, even one that is another
                                // playlist.
                                if (secondUrl.contains(".ashx") || secondUrl.endsWith(".m3u") || secondUrl.contains(".m3u?")
                                        || secondUrl.contains(".pls")) {
                                    Request secondRequest = new Request.Builder().url(secondUrl).get().build();
                                    Response secondResponse = ClientUtil.getInstance().getOkClient().newCall(secondRequest).execute();
                                    BufferedSource secondBuffer = secondResponse.body().source();
                                    // An error status gives no addresses: its body is not a playlist.
                                    while (secondResponse.isSuccessful() && !secondBuffer.exhausted()) {
                                        String secondLineData = secondBuffer.readUtf8Line();
                                        LogUtil.debug("ResponseParser", "第二层url = " + secondLineData);
                                        if (TextUtils.isEmpty(secondLineData))
                                            continue;
                                        if (secondLineData.contains("http://") || secondLineData.contains("https://")) { // 最终url
                                            String finalUrl = secondLineData.substring(secondLineData.indexOf("http"));
                                            urls.add(finalUrl);
                                        }
                                    }
                                    // Closes the nested response whether or not its status was
                                    // successful.
                                    secondResponse.close();
                                } else {
                                    urls.add(secondUrl);
                                }
                            }
                        }
                        response.close();
                    } else {
                        // A failed status only logs the body text; urls stays empty, so the player
                        // receives an item with no addresses.
                        ResponseBody responseBody = response.body();
                        LogUtil.error("ResponseParser", "url list error = " + (responseBody != null ? responseBody.string() : "body is null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error("ResponseParser", "parseDirective error = " + e.getMessage());
                }
                // Reached after success, after a failed status and after any caught exception
                // alike.
                item.setUrls(urls);
                player.resolveComplete(item);
            }
        });
    }

    /**
     * 找到boundary的值
     */
    public static String getBoundary(Response response) {
        // Returns an empty string when there is no Content-Type header or no boundary parameter,
        // so callers must test for that rather than for null. The header lookup ignores case, but
        // the pattern does not, and quotes are kept: boundary="abc" gives "abc" with its quotes.
        String boundary = "";
        //取出Content-Type字段的值
        String contentType = response.headers().get("content-type");
        if (contentType != null) {
            // The value ends at the next ';' or at the end: "multipart/related; boundary=abc; type=x"
            // and "multipart/related; boundary=abc" both give "abc".
            Pattern p = Pattern.compile("boundary=([^;]*)"); // get string between "boundary="
            Matcher m = p.matcher(contentType);
            if (m.find()) {
                boundary = m.group(1);
            }
        }
        return boundary;
    }

    /**
     * Parses the JSON as a wrapper first and, when the wrapper holds no directive, parses it again
     * as a bare directive, so both wrapped and unwrapped forms are accepted. Null or empty input
     * returns null; malformed JSON makes Gson throw.
     */
    public static LPAVSDirective parseDirectiveJson(String json) {
        LPAVSDirective avsDirective = null;
        if (TextUtils.isEmpty(json))
            return avsDirective;
        Gson gson = new Gson();
        LPAVSDirective.DirectiveWrapper wrapper = gson.fromJson(json, LPAVSDirective.DirectiveWrapper.class);
        if (wrapper.getDirective() == null) {
            avsDirective = gson.fromJson(json, LPAVSDirective.class);
        } else {
            avsDirective = wrapper.getDirective();
        }
        return avsDirective;
    }

    /**
     * Returns the trimmed rest of the first line that starts exactly with "Content-ID:", brackets
     * kept: "Content-ID: <a1>" gives "<a1>". Returns null when no line matches, and a name with
     * different case does not match.
     */
    public static String getContentId(String partHeaders) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(partHeaders));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("Content-ID:")) {
                return line.substring(11).trim();
            }
        }
        return null;
    }

    /**
     * A substring test, so parameters are allowed: "application/json; charset=UTF-8" counts as
     * JSON.
     */
    public static boolean isJsonContent(String contentType) {
        if (contentType.contains("application/json"))
            return true;
        return false;
    }
}
