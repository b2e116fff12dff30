/* Stand-in for ExoPlayer's DatabaseProvider (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.database;

public interface DatabaseProvider {
}
