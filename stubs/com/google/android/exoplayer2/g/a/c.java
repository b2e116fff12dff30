/* Stand-in for ExoPlayer's CacheDataSourceFactory (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g.a;

import com.google.android.exoplayer2.g.i;
import com.google.android.exoplayer2.g.u;

public class c implements i.a_2 {
    public final a_2 cache;
    public final i.a_2 upstreamFactory;
    public final u cacheReadDataSourceFactory;
    public final int flags;

    public c(a_2 cache, i.a_2 upstreamFactory, u cacheReadDataSourceFactory, Object cacheWriteDataSinkFactory,
             int flags, Object eventListener) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
        this.cacheReadDataSourceFactory = cacheReadDataSourceFactory;
        this.flags = flags;
    }
}
