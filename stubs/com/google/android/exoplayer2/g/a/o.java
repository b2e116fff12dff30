/* Stand-in for ExoPlayer's NoOpCacheEvictor (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g.a;

public class o {
}
