/* Stand-in for ExoPlayer's Log (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.util;

public final class Log {
    public static volatile int logLevel;

    public static void setLogLevel(int logLevel) {
        Log.logLevel = logLevel;
    }
}
