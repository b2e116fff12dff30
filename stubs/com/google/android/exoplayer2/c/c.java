/* Stand-in for ExoPlayer's ExoDatabaseProvider (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.c;

import android.content.Context;

public class c implements b_2 {
    public final Context context;

    public c(Context context) {
        this.context = context;
    }
}
