/* Stand-in for ExoPlayer's DatabaseProvider (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.c;

public interface b_2 {
}
