/*
 * Wraps one shared IjkMediaPlayer for voice playback. load starts a url or resumes the paused one,
 * pause stops it and tells the listener, and release frees the player. play is separate: it
 * prepares a throwaway player only to read a voice's length and leaves the shared player alone.
 * Playback starts asynchronously once preparation finishes.
 */
package com.lanrerix.common.util.media;

import android.widget.TextView;

import com.lanrerix.common.core.util.LogUtils;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one voice at a time through ijkplayer (load), tells its listener when the voice ends or is
 * paused, and reads a voice's length into a text view (play).
 */
public final class IjkMediaUtil {

    public interface Listener {
        void onComplete();

        void onStop();
    }

    private static IjkMediaUtil instance;
    private IjkMediaPlayer player;
    private Listener listener;
    private String url;
    /**
     * Set by pause and cleared on resume or release. Together with url, it decides whether load
     * resumes or starts over.
     */
    private boolean paused;

    private IjkMediaUtil() {
    }

    public static synchronized IjkMediaUtil getInstance() {
        if (instance == null) {
            instance = new IjkMediaUtil();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays url, or goes on where it was paused. */
    public void load(String url) {
        // Resumes only when the same url was paused. Any other url, or the same one while it is
        // playing, rebuilds the player from the start.
        if (player != null && paused && url.equals(this.url)) {
            paused = false;
            player.start();
            return;
        }
        // Frees the previous player first, so at most one voice plays.
        release();
        this.url = url;
        player = new IjkMediaPlayer();
        // Playback begins in the prepared callback, because prepareAsync returns before the source
        // is ready.
        player.setOnPreparedListener(IMediaPlayer::start);
        player.setOnCompletionListener(mp -> {
            if (listener != null) {
                listener.onComplete();
            }
        });
        // A failed data source leaves no half-built player behind.
        if (!prepare(player, url)) {
            release();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            paused = true;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /** Reads the length of the voice at url into view as "N秒", then tells onPrepared. */
    public void play(String url, TextView view, IMediaPlayer.OnPreparedListener onPrepared) {
        IjkMediaPlayer probe = new IjkMediaPlayer();
        probe.setOnPreparedListener(mp -> {
            // The duration is in milliseconds and is rounded to the nearest second: 2,600 ms shows
            // 3秒 and 2,400 ms shows 2秒.
            view.setText(String.format(Locale.US, "%d秒", Math.round(mp.getDuration() / 1000.0)));
            onPrepared.onPrepared(mp);
            // The probe is released only after the callback, so onPrepared can still read mp.
            probe.release();
        });
        prepare(probe, url);
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        paused = false;
    }

    /**
     * Logs and returns false when setting the source or starting preparation throws. True means
     * only that preparation has begun.
     */
    private static boolean prepare(IjkMediaPlayer mp, String url) {
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
            return true;
        } catch (Exception e) {
            LogUtils.debug("cannot play " + url + ": " + e);
            return false;
        }
    }
}
