/*
 * Callback contract for MediaPlayer events: preparation, errors with their what and extra codes,
 * completion, and play-pause, next and previous actions.
 */
package com.torvobex.kids.player;

import android.media.MediaPlayer;

public interface MediaPlayerListener {
    public void onPrepared(MediaPlayer mp);
    public void onError(MediaPlayer mp, int what, int extra);
    public void onCompletion(MediaPlayer mp);
    public void onPlayPause(MediaPlayer mp);
    public void onNext(MediaPlayer mp);
    public void onPrevious(MediaPlayer mp);
}
