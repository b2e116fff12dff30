/* Stand-in for ExoPlayer's Timeline (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2;

public abstract class ad {
}
