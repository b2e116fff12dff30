/* Stand-in for ExoPlayer's PlaybackParameters (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2;

public class u {
}
