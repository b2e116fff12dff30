/*
 * Holds one directive exactly as its JSON parses into these classes: a header with the namespace,
 * name and dialog request id, and a payload whose fields cover every directive kind. A directive
 * fills only the fields it carries. The rest stay null, 0 or false, so a 0 or false cannot be told
 * apart from an absent field. The nested classes follow the payload's own nesting, as in a Play
 * directive's payload.audioItem.stream.url. No type has setters, so values arrive only through
 * parsing.
 */
package com.zentalia.lpvr.lpvrbean;

import com.google.gson.JsonElement;

import java.util.List;

/** A directive of the voice service, with its fields named as the service's JSON names them. */
public class LPAVSDirective {

    /**
     * Null when the JSON has no header object, and likewise payload.
     */
    private Header header;
    private Payload payload;

    public Header getHeader() {
        return header;
    }

    public Payload getPayload() {
        return payload;
    }

    /** The form {"directive": {...}}. */
    public static class DirectiveWrapper {
        private LPAVSDirective directive;

        /**
         * Null when the JSON object lacks the directive key.
         */
        public LPAVSDirective getDirective() {
            return directive;
        }
    }

    public static class Header {
        private String namespace;
        private String name;
        private String dialogRequestId;

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }

        public String getDialogRequestId() {
            return dialogRequestId;
        }
    }

    /**
     * One class for the payloads of all directive kinds. The item classes each take a subset of
     * it, such as the alert fields for AvsSetAlertItem or volume for AvsSetVolumeItem.
     */
    public static class Payload {
        private String token;
        private String url;
        private String playBehavior;
        private AudioItem audioItem;
        private String type;
        private String scheduledTime;
        private String backgroundAlertAsset;
        /**
         * Null when absent. Gson fills a List field with an ArrayList of parsed elements.
         */
        private List<Asset> assets;
        private List<String> assetPlayOrder;
        /**
         * Primitive fields from here on read as 0 or false when absent, never null.
         */
        private int loopCount;
        private long loopPauseInMilliSeconds;
        private boolean mute;
        private long volume;
        private long timeoutInMilliseconds;
        /**
         * initiator and destination stay raw JsonElements, so their shape is not fixed by this
         * class and callers must inspect them.
         */
        private JsonElement initiator;
        private String endpoint;
        private boolean persistVisualIndicator;
        private boolean playAudioIndicator;
        /**
         * A single asset, held apart from the assets list.
         */
        private Asset asset;
        private JsonElement destination;
        private boolean enabled;

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public String getPlayBehavior() {
            return playBehavior;
        }

        public AudioItem getAudioItem() {
            return audioItem;
        }

        public String getType() {
            return type;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public String getBackgroundAlertAsset() {
            return backgroundAlertAsset;
        }

        public List<Asset> getAssets() {
            return assets;
        }

        public List<String> getAssetPlayOrder() {
            return assetPlayOrder;
        }

        public int getLoopCount() {
            return loopCount;
        }

        public long getLoopPauseInMilliSeconds() {
            return loopPauseInMilliSeconds;
        }

        public boolean isMute() {
            return mute;
        }

        public long getVolume() {
            return volume;
        }

        public long getTimeoutInMilliseconds() {
            return timeoutInMilliseconds;
        }

        public JsonElement getInitiator() {
            return initiator;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public boolean isPersistVisualIndicator() {
            return persistVisualIndicator;
        }

        public boolean isPlayAudioIndicator() {
            return playAudioIndicator;
        }

        public Asset getAsset() {
            return asset;
        }

        public JsonElement getDestination() {
            return destination;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class AudioItem {
        private Stream stream;

        public Stream getStream() {
            return stream;
        }
    }

    /**
     * Stream url, start offset, progress-report timing and the token expected to come before it.
     * The offset reads 0 when absent.
     */
    public static class Stream {
        private String url;
        private long offsetInMilliseconds;
        private ProgressReport progressReport;
        private String expectedPreviousToken;

        public String getUrl() {
            return url;
        }

        public long getOffsetInMilliseconds() {
            return offsetInMilliseconds;
        }

        public ProgressReport getProgressReport() {
            return progressReport;
        }

        public String getExpectedPreviousToken() {
            return expectedPreviousToken;
        }
    }

    /**
     * Both durations read 0 when the directive omits its progressReport values.
     */
    public static class ProgressReport {
        private long progressReportDelayInMilliseconds;
        private long progressReportIntervalInMilliseconds;

        public long getProgressReportDelayInMilliseconds() {
            return progressReportDelayInMilliseconds;
        }

        public long getProgressReportIntervalInMilliseconds() {
            return progressReportIntervalInMilliseconds;
        }
    }

    public static class Asset {
        private String assetId;
        private String url;

        public String getAssetId() {
            return assetId;
        }

        public String getUrl() {
            return url;
        }
    }
}
