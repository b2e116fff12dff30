/* Stand-in for ExoPlayer's PlaybackParameters (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
