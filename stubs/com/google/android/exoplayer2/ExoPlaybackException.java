/* Stand-in for ExoPlayer's ExoPlaybackException (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
