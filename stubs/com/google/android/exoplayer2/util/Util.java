/* Stand-in for ExoPlayer's Util (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public final class Util {

    /** 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other, from the uri's path. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) return 0;
        if (path.endsWith(".m3u8")) return 2;
        if (path.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) return 1;
        return 3;
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
