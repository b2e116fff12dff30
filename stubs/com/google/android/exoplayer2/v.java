/* Stand-in for ExoPlayer's Player (no registry here serves it), under its shrunk name. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.g;

public interface v {

    /** Player.EventListener */
    interface a_2 {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onTimelineChanged(ad timeline, Object manifest, int reason);

        void onPositionDiscontinuity(int reason);

        void onPlaybackParametersChanged(u playbackParameters);

        void onSeekProcessed();

        void onLoadingChanged(boolean isLoading);

        void onPlayerError(g_2 error);

        void onTracksChanged(TrackGroupArray trackGroups, g trackSelections);
    }
}
