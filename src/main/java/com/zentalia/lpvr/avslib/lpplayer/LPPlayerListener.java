/*
 * Callbacks a player reports to: ready, done, errors, and buffering start and end.
 */
package com.zentalia.lpvr.avslib.lpplayer;

public interface LPPlayerListener {

    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);

    void onBufferingStart();

    void onBufferingEnd();
}
