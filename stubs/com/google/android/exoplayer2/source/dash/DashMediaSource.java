/* Stand-in for ExoPlayer's DashMediaSource (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class DashMediaSource extends MediaSource {
    private DashMediaSource(Uri uri) {
        super(uri);
    }

    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri);
        }
    }
}
