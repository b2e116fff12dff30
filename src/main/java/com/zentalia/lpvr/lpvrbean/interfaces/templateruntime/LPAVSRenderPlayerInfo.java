/*
 * Holds the player display template as parsed from JSON. It carries the header text, title lines,
 * provider, duration and art. For the previous, play/pause and next controls it also says whether
 * each is enabled and whether each is selected. There are no setters, and any field the JSON omits
 * stays null, 0 or false.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.templateruntime;

/** The RenderPlayerInfo template: what is playing, its art and the player controls. */
public class LPAVSRenderPlayerInfo extends LPAVSMessage {

    private String header;
    private String headerSubtext1;
    private String title;
    private String subTitle1;
    private String subTitle2;
    private String provider;
    /**
     * A double, so fractional durations survive parsing. It reads 0 when absent.
     */
    private double duration;
    private Art art;
    /**
     * Enabled and selected are separate flags, and a control missing from the JSON reads as both
     * false.
     */
    private boolean previousEnabled;
    private boolean playPauseEnabled;
    private boolean nextEnabled;
    private boolean previousSelected;
    private boolean playSelected;
    private boolean nextSelected;

    public String getHeader() {
        return header;
    }

    public String getHeaderSubtext1() {
        return headerSubtext1;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public String getProvider() {
        return provider;
    }

    public double getDuration() {
        return duration;
    }

    public Art getArt() {
        return art;
    }

    public boolean isPreviousEnabled() {
        return previousEnabled;
    }

    public boolean isPlayPauseEnabled() {
        return playPauseEnabled;
    }

    public boolean isNextEnabled() {
        return nextEnabled;
    }

    public boolean isPreviousSelected() {
        return previousSelected;
    }

    public boolean isPlaySelected() {
        return playSelected;
    }

    public boolean isNextSelected() {
        return nextSelected;
    }

    /**
     * The art's URL and size. Width and height read 0 when the JSON omits them.
     */
    public static class Art {
        private String url;
        private int width;
        private int height;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
