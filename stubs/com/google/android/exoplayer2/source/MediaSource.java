/* Stand-in for ExoPlayer's MediaSource (no registry here serves the ExoPlayer version that LPPlayerManager is written for): the uri it plays. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    public final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}
