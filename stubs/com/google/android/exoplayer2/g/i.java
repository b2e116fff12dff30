/* Stand-in for ExoPlayer's DataSource (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g;

public interface i {
    /** DataSource.Factory */
    interface a_2 {
    }
}
