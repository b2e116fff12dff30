/* Stand-in for ExoPlayer's HttpDataSource (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource {
    interface Factory extends DataSource.Factory {
    }
}
