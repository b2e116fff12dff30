/* Stand-in for ExoPlayer's ConcatenatingMediaSource (no registry here serves the ExoPlayer version that LPPlayerManager is written for): it plays the first source given. */
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource extends MediaSource {
    public final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        super(mediaSources[0].uri);
        this.mediaSources = mediaSources;
    }
}
