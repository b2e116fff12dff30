/* Stand-in for ExoPlayer's DataSource (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
