/* Stand-in for ExoPlayer's DefaultDataSourceFactory (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g;

import android.content.Context;

public class p implements i.a_2 {
    public final Context context;
    public final v.b_2 baseFactory;

    public p(Context context, v.b_2 baseFactory) {
        this.context = context;
        this.baseFactory = baseFactory;
    }
}
