/* Stand-in for ExoPlayer's TrackGroupArray (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
