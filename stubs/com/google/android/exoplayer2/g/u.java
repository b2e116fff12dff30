/* Stand-in for ExoPlayer's FileDataSourceFactory (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g;

public class u implements i.a_2 {
}
