/* Stand-in for ExoPlayer's ExoPlaybackException (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2;

public class g_2 extends Exception {
    public g_2(String message) {
        super(message);
    }
}
