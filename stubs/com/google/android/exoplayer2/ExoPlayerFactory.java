/* Stand-in for ExoPlayer's ExoPlayerFactory (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2;

import android.content.Context;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
