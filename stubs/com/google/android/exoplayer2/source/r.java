/* Stand-in for ExoPlayer's ExtractorMediaSource (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.g.i;

public final class r extends o {
    private r(Uri uri) {
        super(uri);
    }

    /** ExtractorMediaSource.Factory */
    public static final class a_2 {
        public a_2(i.a_2 dataSourceFactory) {
        }

        /** createMediaSource */
        public r a(Uri uri) {
            return new r(uri);
        }
    }
}
