/* Stand-in for ExoPlayer's MediaSource (no registry here serves it), under its shrunk name: the uri it plays. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class o {
    public final Uri uri;

    protected o(Uri uri) {
        this.uri = uri;
    }
}
