/* Stand-in for ExoPlayer's Cache (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g.a;

public interface a_2 {
}
