/* Stand-in for ExoPlayer's DefaultDataSourceFactory (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    public final Context context;
    public final HttpDataSource.Factory baseFactory;

    public DefaultDataSourceFactory(Context context, HttpDataSource.Factory baseFactory) {
        this.context = context;
        this.baseFactory = baseFactory;
    }
}
