/* Stand-in for ExoPlayer's Cache (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
