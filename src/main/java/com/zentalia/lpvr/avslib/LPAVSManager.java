/*
 * Holds the process-wide voice client, a lazily built singleton that owns the Bluetooth manager
 * and the player and keeps the device configurations and client id set by callers. A recognition
 * runs off the main thread: it pauses wake-word listening, records up to three seconds of 16 kHz
 * mono PCM and posts it with Recognize metadata to the configured endpoint. It then splits the
 * multipart reply into items and posts them to the player on the main looper, and restarts
 * listening if an engine exists. Capture and playback times go to the current cert log listener,
 * which setCertLogListener replaces.
 */
package com.zentalia.lpvr.avslib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.zentalia.log.LogUtils;
import com.zentalia.lpvr.avslib.connection.ClientUtil;
import com.zentalia.lpvr.avslib.responseparser.ResponseParser;
import com.zentalia.lpvr.blelib.manager.LPAVSBTManager;
import com.zentalia.lpvr.lpvrbean.LPAVSDirective;
import com.zentalia.lpvr.lpvrbean.LPDeviceConfiguration;
import com.zentalia.lpvr.lpvrbean.interfaces.AvsItem;
import com.zentalia.lpvr.lpvrbean.interfaces.audioplayer.AvsPlayAudioItem;
import com.zentalia.lpvr.lpvrlistener.AVSCertLogListener;
import com.zentalia.lpvr.utils.ThreadPoolUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import wakeword.WakeWordEngine;

/**
 * The voice service client, one per process: the device configuration, speech recognition (a
 * bounded microphone capture sent as a Recognize event, its directives handed to the player) and
 * hands-free listening for the wake word. The service address is the "avs_endpoint" setting.
 */
public class LPAVSManager {

    public static final String ENDPOINT_SETTING = "avs_endpoint";
    public static final String DEFAULT_ENDPOINT = "https://avs-alexa-na.amazon.com";
    private static final String TAG = "LPAVSManager";
    /**
     * 16000 Hz matches the AUDIO_L16_RATE_16000_CHANNELS_1 format named in the Recognize metadata.
     */
    private static final int SAMPLE_RATE = 16000;
    /**
     * With 16-bit mono samples this is 16000 × 2 × 3000 / 1000 = 96000 bytes of audio.
     */
    private static final int CAPTURE_MILLIS = 3000;
    private static final int WAKE_WORD_LEVEL = 8000;

    /**
     * volatile lets the double-checked lock in getInstance see a fully published instance.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LPAVSManager instance;

    private final Context context;
    private final LPAVSBTManager btManager;
    private final LPAVSPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<LPDeviceConfiguration> deviceConfigurations = new ArrayList<>();
    private String clientId;
    /**
     * Starts as a default listener, so recognition and playback can report before any
     * setCertLogListener call; it is volatile because recognize reads it on a pool thread.
     */
    private volatile AVSCertLogListener certLogListener = new AVSCertLogListener();
    private WakeWordEngine wakeWordEngine;

    private LPAVSManager(Context context) {
        // The singleton keeps the application context, never the caller's own context.
        this.context = context.getApplicationContext();
        btManager = new LPAVSBTManager(this.context);
        // The player gets this manager so it can reach getCertLogListener.
        player = new LPAVSPlayer(this.context, this);
    }

    /**
     * Double-checked locking builds one instance; only the first caller's context is used, and
     * later contexts are ignored.
     */
    public static LPAVSManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LPAVSManager.class) {
                if (instance == null) instance = new LPAVSManager(context);
            }
        }
        return instance;
    }

    /**
     * Stores the caller's list itself; a null list makes getProtocolType return 0.
     */
    public void setLPDeviceConfiguration(List<LPDeviceConfiguration> configurations, String clientId) {
        this.deviceConfigurations = configurations;
        this.clientId = clientId;
    }

    public List<LPDeviceConfiguration> getLPDeviceConfiguration() {
        return deviceConfigurations;
    }

    public String getClientId() {
        return clientId;
    }

    /** The protocol type of the configuration in use (the first), 0 without one. */
    public int getProtocolType() {
        if (deviceConfigurations == null || deviceConfigurations.isEmpty()) return 0;
        return deviceConfigurations.get(0).getProtocolType();
    }

    public LPAVSBTManager getBtManager() {
        return btManager;
    }

    public void setCertLogListener(AVSCertLogListener certLogListener) {
        this.certLogListener = certLogListener;
    }

    AVSCertLogListener getCertLogListener() {
        return certLogListener;
    }

    /** Captures the command and sends it to the service on a background thread. */
    public void startRecognize() {
        // Returns at once; recognize runs on a thread from ThreadPoolUtil's cached pool.
        ThreadPoolUtil.getInstance().getCachedThread().execute(new Runnable() {
            @Override
            public void run() {
                recognize();
            }
        });
    }

    /** Listens for the wake word; each one heard starts a recognition. */
    public synchronized void initTrulyHandsfree() {
        // The engine is created once and reused; each call starts it again with a new listener.
        if (wakeWordEngine == null) wakeWordEngine = new WakeWordEngine(WAKE_WORD_LEVEL);
        wakeWordEngine.start(new WakeWordEngine.Listener() {
            @Override
            public void onWakeWord() {
                LogUtils.log(TAG, "wake word");
                // Each wake word starts its own recognition on another pool thread.
                startRecognize();
            }
        });
    }

    private void recognize() {
        // Listening pauses for the whole recognition and is restarted at its end.
        if (wakeWordEngine != null) wakeWordEngine.stop();
        try {
            certLogListener.onCaptureStarted(System.currentTimeMillis());
            byte[] audio = capture();
            long now = System.currentTimeMillis();
            certLogListener.onCaptureStopped(now);
            // Capture stop and command time share the same timestamp.
            certLogListener.setCommandTime(now);
            // The endpoint is read on each recognition, so a changed setting applies to the next
            // one.
            String endpoint = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString(ENDPOINT_SETTING, DEFAULT_ENDPOINT);
            Request request = new Request.Builder().url(endpoint + "/v20160207/events")
                    .post(recognizeBody(audio)).build();
            // try-with-resources closes the response on every path.
            try (Response response = ClientUtil.getInstance().getOkClient().newCall(request).execute()) {
                // A non-2xx reply is only logged; no items reach the player.
                if (!response.isSuccessful()) {
                    LogUtils.log(TAG, "recognize error = " + response.code() + " " + response.message());
                } else {
                    final List<AvsItem> items = parseResponse(response);
                    // Items are handed to the main looper, where LPAVSPlayer does its work.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            player.handleItems(items);
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Failures in capture, request or parsing are logged here, so the wake-word restart
            // below still runs.
            LogUtils.log(TAG, "recognize error = " + e);
        }
        // Listening restarts only if initTrulyHandsfree has ever built an engine.
        if (wakeWordEngine != null) initTrulyHandsfree();
    }

    private byte[] capture() {
        // The floor of 3200 bytes is 100 ms of audio: 16000 samples × 2 bytes / 10.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        // Stops at 96000 bytes, which is three seconds.
        int total = SAMPLE_RATE * 2 * CAPTURE_MILLIS / 1000;
        try {
            record.startRecording();
            while (out.size() < total) {
                // Never reads past the total; for example, with a 3200-byte buffer and 1600 bytes
                // left, at most 1600 are read.
                int read = record.read(buffer, 0, Math.min(buffer.length, total - out.size()));
                // A zero or error read ends the capture early, so the audio can be shorter than
                // three seconds.
                if (read <= 0) break;
                out.write(buffer, 0, read);
            }
        } finally {
            // Stop and release run even when recording or reading throws.
            record.stop();
            record.release();
        }
        return out.toByteArray();
    }

    private static RequestBody recognizeBody(byte[] audio) {
        // Each request gets a fresh messageId and dialogRequestId.
        String metadata = "{\"event\":{\"header\":{\"namespace\":\"SpeechRecognizer\",\"name\":\"Recognize\","
                + "\"messageId\":\"" + UUID.randomUUID() + "\",\"dialogRequestId\":\"" + UUID.randomUUID() + "\"},"
                + "\"payload\":{\"profile\":\"CLOSE_TALK\",\"format\":\"AUDIO_L16_RATE_16000_CHANNELS_1\"}}}";
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("metadata", null,
                        RequestBody.create(MediaType.get("application/json; charset=UTF-8"), metadata))
                .addFormDataPart("audio", null,
                        RequestBody.create(MediaType.get("application/octet-stream"), audio))
                .build();
    }

    /**
     * Splits the multipart answer: JSON parts become items, and each binary part goes to the audio
     * item whose "cid:" url names its Content-ID.
     */
    private List<AvsItem> parseResponse(Response response) throws Exception {
        String boundary = ResponseParser.getBoundary(response);
        // ISO-8859-1 maps each byte to one char, so binary parts survive the split unchanged.
        String body = new String(response.body().bytes(), StandardCharsets.ISO_8859_1);
        List<AvsItem> items = new ArrayList<>();
        Map<String, byte[]> audio = new HashMap<>();
        // Splitting on "--boundary" leaves the preamble and the closing "--" piece without a blank
        // line, so the check below skips them.
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            // Drops the CRLF that precedes the next boundary.
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            String contentType = "";
            for (String line : headers.split("\r\n")) {
                // substring(13) keeps the text after "content-type:", leading space included.
                if (line.toLowerCase(Locale.US).startsWith("content-type:")) contentType = line.substring(13);
            }
            if (ResponseParser.isJsonContent(contentType)) {
                // JSON parts are decoded as UTF-8 from their raw bytes.
                LPAVSDirective directive = ResponseParser.parseDirectiveJson(new String(bytes, StandardCharsets.UTF_8));
                // A directive that does not parse, or yields no item, is dropped.
                AvsItem item = directive == null ? null : ResponseParser.parseItem(directive, player);
                if (item != null) items.add(item);
            } else {
                String contentId = ResponseParser.getContentId(headers);
                // Angle brackets are removed and "cid:" is added, so "<abc>" becomes "cid:abc" to
                // match an item's url; a binary part with no Content-ID is dropped.
                if (contentId != null) audio.put("cid:" + contentId.replaceAll("[<>]", ""), bytes);
            }
        }
        // Attaching audio after the loop lets a binary part come before or after its directive.
        for (AvsItem item : items) {
            // An audio item with no matching part keeps null audio, which start then reports as a
            // playback failure.
            if (item instanceof AvsPlayAudioItem && audio.containsKey(((AvsPlayAudioItem) item).getCid())) {
                ((AvsPlayAudioItem) item).setAudio(audio.get(((AvsPlayAudioItem) item).getCid()));
            }
        }
        return items;
    }
}
