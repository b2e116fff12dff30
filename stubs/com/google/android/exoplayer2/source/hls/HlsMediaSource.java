/* Stand-in for ExoPlayer's HlsMediaSource (no registry here serves it). */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.source.o;

public final class HlsMediaSource extends o {
    private HlsMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(i.a_2 dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
