/* Stand-in for ExoPlayer's TrackGroupArray (no registry here serves it). */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
