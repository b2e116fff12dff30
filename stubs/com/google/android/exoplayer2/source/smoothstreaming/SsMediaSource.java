/* Stand-in for ExoPlayer's SsMediaSource (no registry here serves it). */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.source.o;

public final class SsMediaSource extends o {
    private SsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(i.a_2 dataSourceFactory) {
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri);
        }
    }
}
