/* Stand-in for ExoPlayer's ExoPlayerFactory (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2;

import android.content.Context;

public class i {
    /** newSimpleInstance */
    public static ac a(Context context) {
        return new ac();
    }
}
