/* Stand-in for ExoPlayer's TrackSelectionArray (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
