/* Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2.g;

public class r implements v.b_2 {
    public final String userAgent;
    public final int connectTimeoutMillis;
    public final int readTimeoutMillis;
    public final boolean allowCrossProtocolRedirects;

    public r(String userAgent, Object listener, int connectTimeoutMillis, int readTimeoutMillis,
             boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }
}
