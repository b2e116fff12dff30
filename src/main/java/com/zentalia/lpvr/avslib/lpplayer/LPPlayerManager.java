/*
 * Wraps an Android MediaPlayer and an ExoPlayer behind one process-wide object, and turns both
 * engines' callbacks into calls on a single LPPlayerListener. Each control call goes to the engine
 * chosen by playerType. Both players are built together in the constructor and live as long as the
 * singleton. The type must be set before setDataSource, because that call decides which engine
 * gets the source. For ExoPlayer, setDataSource builds a cached source from the URI's inferred
 * format and prepares it at once; MediaPlayer needs a separate prepareAsync. Stop, pause and
 * setVolume act on both engines whatever the type.
 */
package com.zentalia.lpvr.avslib.lpplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.zentalia.log.LogUtil;
import com.zentalia.lpvr.avslib.LPAVSManager;

import java.io.File;
import java.io.IOException;

public class LPPlayerManager {
    /**
     * Picks the engine used by play, seekTo, the getters, setDataSource and prepareAsync, and
     * defaults to 0 (MEDIA_PLAYER). With any value other than the two LpPlayerType constants those
     * calls do nothing, and the getters return 0 or false.
     */
    private int playerType;

    /**
     * Holds the Context passed on the first getInstance call; later calls reuse the instance and
     * ignore their own context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile LPPlayerManager instance;
    private LPPlayerListener listener; // 音频状态回调监听
    /**
     * Cleared each time ExoPlayer gets a new source and set on its first ready state, so
     * onPrepared fires once per source rather than after every rebuffer or seek. Only the
     * ExoPlayer path uses it.
     */
    private boolean prepared;

    private Context context;
    private MediaPlayer mediaPlayer;
    private SimpleExoPlayer exoPlayer;

    private LPPlayerManager() {
    }
    /**
     * The source last handed to ExoPlayer's prepare; setDataSource rebuilds it each time, so it
     * holds one item.
     */
    private ConcatenatingMediaSource mediaSource;

    /**
     * Sets MediaPlayer to hold a partial wake lock while playing and to play on the music stream,
     * wires its five callbacks, then builds the ExoPlayer with a PlayerEventListener. The callback
     * fields are instance initializers, so they are already set when this body runs.
     */
    private LPPlayerManager(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);//设置播放时后台唤醒
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置输出为媒体流
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
        exoPlayer = ExoPlayerFactory.newSimpleInstance(this.context);
        exoPlayer.addListener(new LPPlayerManager.PlayerEventListener());
        com.google.android.exoplayer2.util.Log.setLogLevel(3);
    }

    /**
     * Double-checked lazy creation: the outer null test skips the lock once the instance exists,
     * and the inner test keeps two threads that both saw null from each building a pair of
     * players.
     */
    public static LPPlayerManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (LPAVSManager.class) {
                if (instance == null) {
                    instance = new LPPlayerManager(context);
                }
            }
        }
        return instance;
    }

    public class LpPlayerType {
        public static final int MEDIA_PLAYER = 0;
        public static final int EXO_PLAYER = 1;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setListener(LPPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * MediaPlayer starts right away, so it must already be prepared; ExoPlayer only records the
     * request and starts once it has buffered enough.
     */
    public void play() {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            mediaPlayer.start();
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Stops each engine that is active, whatever playerType says. ExoPlayer's stop(true) also
     * drops its source and position, so setDataSource must be called again before it can play; a
     * paused ExoPlayer fails the playWhenReady test and is left as is.
     */
    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.stop(true);
        }
    }

    /**
     * Resets only MediaPlayer, back to the idle state in which setDataSource may be called on it
     * again; ExoPlayer gets its source replaced in setDataSource instead.
     */
    public void reset() {
        mediaPlayer.reset();
    }

    /**
     * Pauses whichever engines are active, regardless of playerType; ExoPlayer keeps its source
     * and position, so play resumes from there.
     */
    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    /**
     * ExoPlayer has one volume for all channels, so it takes the left value: with 0.3 and 0.8,
     * MediaPlayer plays 0.3 left and 0.8 right, while ExoPlayer plays 0.3 on both.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        LogUtil.debug("LPPlayerManager", "setVolume = " + leftVolume);
        mediaPlayer.setVolume(leftVolume, rightVolume);
        exoPlayer.setVolume(leftVolume);
    }

    /**
     * MediaPlayer takes an int, so the cast truncates positions beyond Integer.MAX_VALUE
     * milliseconds, about 24.8 days. When a MediaPlayer seek completes, seekCompleteListener
     * restarts playback.
     */
    public void seekTo(long msec) {
        Log.e("LPPlayerManager", "seekTo = " + msec);
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            mediaPlayer.seekTo((int) msec);
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            exoPlayer.seekTo(msec);
        }
    }

    /**
     * Both engines report milliseconds, and their values are passed through without conversion,
     * including whatever each returns before a duration is known.
     */
    public long getDuration() {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            return mediaPlayer.getDuration();
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            return mediaPlayer.getCurrentPosition();
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * For ExoPlayer this reports the play request, not actual output: it stays true while
     * buffering or after the stream ends, until pause or stop clears it.
     */
    public boolean isPlaying() {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            return mediaPlayer.isPlaying();
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            return exoPlayer.getPlayWhenReady();
        }
        return false;
    }

    /**
     * For ExoPlayer, prepared is cleared first so the next ready state reports onPrepared; the
     * source is wrapped in a concatenating source and prepared at once, so play can follow
     * straight away. For MediaPlayer the player must be idle, for example after reset, and
     * prepareAsync must follow.
     */
    public void setDataSource(final String path) throws IOException {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            mediaPlayer.setDataSource(path);
        } else if (playerType == LpPlayerType.EXO_PLAYER) {
            prepared = false;
            mediaSource = new ConcatenatingMediaSource(buildMediaSource(Uri.parse(path)));
            exoPlayer.prepare(mediaSource);
        }
    }

    /**
     * Does nothing for ExoPlayer, which setDataSource has already prepared.
     */
    public void prepareAsync() {
        if (playerType == LpPlayerType.MEDIA_PLAYER) {
            mediaPlayer.prepareAsync();
        }
    }

    /**
     * Util.inferContentType picks the format from the URI: a path ending in .m3u8 gives HLS, .mpd
     * gives DASH, and a plain file such as .mp3 falls to the extractor source. All four branches
     * use the same cache-backed data source factory.
     */
    private MediaSource buildMediaSource(Uri uri) {
        int type = Util.inferContentType(uri);
        switch (type) {
            case 0:
                Log.e("LPPlayerManager", "TYPE_DASH");
                return new DashMediaSource.Factory(buildDataSourceFactory()).createMediaSource(uri);
            case 1:
                Log.e("LPPlayerManager", "TYPE_SS");
                return new SsMediaSource.Factory(buildDataSourceFactory()).createMediaSource(uri);
            case 2:
                Log.e("LPPlayerManager", "TYPE_HLS");
                return new HlsMediaSource.Factory(buildDataSourceFactory()).createMediaSource(uri);
            case 3:
                Log.e("LPPlayerManager", "TYPE_OTHER");
                return new ExtractorMediaSource.Factory(buildDataSourceFactory()).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Returns a cache-backed data source factory used to build media sources.
     */
    public DataSource.Factory buildDataSourceFactory() {
        // A new factory is built on each call, but every factory shares the one cache from
        // getCache.
        return createCacheDataSource(new DefaultDataSourceFactory(context, getHttpDataSourceFactory()),
                getCache());
    }

    private SimpleCache cache;
    private ExoDatabaseProvider databaseProvider;
    private File cacheDir;

    /**
     * Synchronized so that concurrent callers share one SimpleCache, since SimpleCache locks its
     * folder and a second instance on the same directory fails. NoOpCacheEvictor removes nothing,
     * so cached media stays until deleted some other way.
     */
    protected synchronized Cache getCache() {
        if (cache == null) {
            File downloadDirectory = new File(getCacheDir(), "downloads");
            cache = new SimpleCache(downloadDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return cache;
    }

    /**
     * Made once and kept, so the cache index always uses one provider. It is not synchronized
     * itself, but it is only reached from getCache, which is.
     */
    private DatabaseProvider getDatabaseProvider() {
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(context);
        }
        return databaseProvider;
    }

    /**
     * Prefers app-specific external storage, falls back to internal files when getExternalFilesDir
     * returns null, and keeps the result for later calls.
     */
    private File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) {
                cacheDir = context.getFilesDir();
            }
        }
        return cacheDir;
    }

    /**
     * Builds a new HTTP factory on each call: user agent from the app, no transfer listener,
     * 8-second connect and read timeouts, and redirects allowed between http and https.
     */
    public HttpDataSource.Factory getHttpDataSourceFactory() {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "btsmart"), null, 8000, 8000, true);
    }

    /**
     * The resulting sources read through the shared cache, use upstreamFactory for network reads
     * and FileDataSourceFactory to read cached data back.
     */
    protected static CacheDataSourceFactory createCacheDataSource(
            DataSource.Factory upstreamFactory,
            Cache cache) {
        return new CacheDataSourceFactory(
                cache,
                upstreamFactory,
                new FileDataSourceFactory(),
                /* cacheWriteDataSinkFactory= */ null,
                2,
                /* eventListener= */ null);
    }

    private class PlayerEventListener implements Player.EventListener {
        /**
         * Starts at 0, which is not 4, so the first ended state after creation is reported.
         */
        private int lastPlaybackState;

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Log.e("LPPlayerManager", "onPlayerStateChanged : playWhenReady = " + playWhenReady + " playbackState = " + playbackState);
            // State 3 is reported as prepared, only the first time per source. Entering state 4 is
            // reported as completion, once; a playWhenReady change while ended is not. Other states
            // are only logged.
            switch (playbackState) {
                case 3:
                    if (!prepared) {
                        prepared = true;
                        if (listener != null) {
                            listener.onPrepared();
                        }
                    }
                    break;
                case 4:
                    if (listener != null && lastPlaybackState != 4) {
                        listener.onCompletion();
                    }
                    break;
            }
            lastPlaybackState = playbackState;
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Log.e("LPPlayerManager", "onTimelineChanged");
        }

        public void onRepeatModeChanged(int repeatMode) {
            Log.e("LPPlayerManager", "onRepeatModeChanged");
        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Log.e("LPPlayerManager", "onShuffleModeEnabledChanged");
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Log.e("LPPlayerManager", "onPositionDiscontinuity");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Log.e("LPPlayerManager", "onPlaybackParametersChanged");
        }

        @Override
        public void onSeekProcessed() {
            Log.e("LPPlayerManager", "onSeekProcessed");
        }


        /**
         * Maps ExoPlayer's loading flag, which follows whether the source is fetching data, onto
         * the listener's buffering start and end calls.
         */
        @Override
        public void onLoadingChanged(boolean isLoading) {
            Log.e("LPPlayerManager", "onLoadingChanged : isLoading = " + isLoading);
            if (listener != null) {
                if (isLoading) {
                    listener.onBufferingStart();
                } else {
                    listener.onBufferingEnd();
                }
            }
        }

        /**
         * ExoPlaybackException has no what/extra pair, so every ExoPlayer failure reaches onError
         * with the fixed pair -10000, -10000.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            error.printStackTrace();
            LogUtil.error("LPPlayerManager", "onPlayerError = " + error.getMessage());
            if (listener != null) {
                listener.onError(-10000, -10000);
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.e("LPPlayerManager", "onTracksChanged");
        }

    }

    /**
     * Called by MediaPlayer when it reaches the end of its source.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion();
            }
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (listener != null) {
                listener.onPrepared();
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener afterwards.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null) {
                listener.onError(what, extra);
            }
            return true;
        }
    };

    /**
     * Forwards only buffering start and end; returning false leaves every info code unhandled.
     */
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲
                    if (listener != null) {
                        listener.onBufferingStart();
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
                    if (listener != null) {
                        listener.onBufferingEnd();
                    }
                    break;
                default:
                    break;
            }
            return false;

        }
    };


    /**
     * Restarts MediaPlayer after every seek, so seeking a paused MediaPlayer resumes playback.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            LogUtil.error("LPPlayerManager", "MediaPlayer onSeekComplete...");
            mp.start();
        }
    };

}
