/* Stand-in for ExoPlayer's FileDataSourceFactory (no registry here serves the ExoPlayer version that LPPlayerManager is written for). */
package com.google.android.exoplayer2.upstream;

public class FileDataSourceFactory implements DataSource.Factory {
}
