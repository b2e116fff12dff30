/* Stand-in for ExoPlayer's Timeline (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
