/* Stand-in for ExoPlayer's DashMediaSource (no registry here serves it). */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.source.o;

public final class DashMediaSource extends o {
    private DashMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(i.a_2 dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
