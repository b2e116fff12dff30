/* Stand-in for ExoPlayer's ExoDatabaseProvider (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.database;

import android.content.Context;

public class ExoDatabaseProvider implements DatabaseProvider {
    public final Context context;

    public ExoDatabaseProvider(Context context) {
        this.context = context;
    }
}
