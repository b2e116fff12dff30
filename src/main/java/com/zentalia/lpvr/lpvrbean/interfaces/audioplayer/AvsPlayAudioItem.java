/*
 * A play item that can also carry an id string and raw audio bytes alongside the playback settings
 * it inherits; the shorter constructors leave the id and audio null, and the audio can be attached
 * later through its setter.
 */
package com.zentalia.lpvr.lpvrbean.interfaces.audioplayer;

public class AvsPlayAudioItem extends AvsPlayItem {

    private String mCid;
    private byte[] mAudio;


    public AvsPlayAudioItem(String token, String expectedPreviousToken, long startOffset, long progressDelayMs, long progressIntervalMs, String playBehavior) {
        super(token, expectedPreviousToken, startOffset, progressDelayMs, progressIntervalMs, playBehavior);
    }

    public AvsPlayAudioItem(String token, String expectedPreviousToken, long startOffset, long progressDelayMs, long progressIntervalMs, String playBehavior, String cid) {
        super(token, expectedPreviousToken, startOffset, progressDelayMs, progressIntervalMs, playBehavior);
        mCid = cid;
    }

    /**
     * The array is kept by reference, not copied, so later changes to it by the caller show
     * through getAudio.
     */
    public AvsPlayAudioItem(String token, String expectedPreviousToken, long startOffset, long progressDelayMs, long progressIntervalMs, String playBehavior, String cid, byte[] audio) {
        super(token, expectedPreviousToken, startOffset, progressDelayMs, progressIntervalMs, playBehavior);
        mCid = cid;
        mAudio = audio;
    }

    public String getCid() {
        return mCid;
    }

    public byte[] getAudio() {
        return mAudio;
    }

    public void setAudio(byte[] audio) {
        mAudio = audio;
    }
}
