/* Stand-in for ExoPlayer's Log (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.h;

public final class l {
    public static volatile int logLevel;

    /** setLogLevel */
    public static void a(int logLevel) {
        l.logLevel = logLevel;
    }
}
