/* Stand-in for ExoPlayer's wrapping MediaSource (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.source;

public final class h extends o {
    public final o wrapped;

    public h(o wrapped) {
        super(wrapped.uri);
        this.wrapped = wrapped;
    }
}
