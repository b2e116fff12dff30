/* Stand-in for ExoPlayer's SimpleCache (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g.a;

import com.google.android.exoplayer2.c.b_2;

import java.io.File;

public class p implements a_2 {
    public final File cacheDir;
    public final o evictor;
    public final b_2 databaseProvider;

    public p(File cacheDir, o evictor, b_2 databaseProvider) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        this.databaseProvider = databaseProvider;
        cacheDir.mkdirs();
    }
}
