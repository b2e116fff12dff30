/* Stand-in for ExoPlayer's TrackSelectionArray (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.trackselection;

public final class g {
}
