/* Stand-in for ExoPlayer's HttpDataSource (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g;

public interface v {
    /** HttpDataSource.Factory */
    interface b_2 extends i.a_2 {
    }
}
