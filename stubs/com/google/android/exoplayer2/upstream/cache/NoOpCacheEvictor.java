/* Stand-in for ExoPlayer's NoOpCacheEvictor (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream.cache;

public class NoOpCacheEvictor {
}
