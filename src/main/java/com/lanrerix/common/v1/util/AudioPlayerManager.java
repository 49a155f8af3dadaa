/*
 * A lazily made singleton around one IjkMediaPlayer. play resets the player, sets the source and
 * prepares it asynchronously. The prepared flag, set true only by the prepared callback, gates
 * pause, resume, seek and position reads, so none of them act on a player that is still preparing.
 * stop resets the player but keeps it for reuse, while release frees it so the next getPlayer
 * builds a fresh one.
 */
package com.lanrerix.common.v1.util;

import com.lanrerix.common.core.util.LogUtils;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The app's one voice player: plays one URL at a time, from a given position, and tells its
 * listener when a voice ends or is stopped.
 */
public final class AudioPlayerManager {

    public interface PlayerListener {
        void onComplete();

        void onStop();
    }

    private static AudioPlayerManager instance;
    private IjkMediaPlayer player;
    private String url;
    private boolean prepared;
    private PlayerListener listener;

    private AudioPlayerManager() {
    }

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    /** The player itself, made when there is none; a screen may set its own listeners on it. */
    public IjkMediaPlayer getPlayer() {
        if (player == null) {
            player = new IjkMediaPlayer();
            // The completion hook is set once, at creation, and reads listener only when playback
            // ends, so setListener also applies to the voice already playing.
            player.setOnCompletionListener(mp -> {
                if (listener != null) {
                    listener.onComplete();
                }
            });
        }
        return player;
    }

    public void play(String url) {
        play(url, 0);
    }

    /** Plays the voice at url from the given millisecond. */
    public void play(String url, long position) {
        IjkMediaPlayer mp = getPlayer();
        // Resetting first drops any voice already playing or preparing before the new source is
        // set.
        mp.reset();
        this.url = url;
        prepared = false;
        try {
            mp.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            LogUtils.debug("cannot play " + url + ": " + e);
            // On a bad source the player stays reset with prepared false, so the other methods
            // treat it as idle; the listener is not told.
            return;
        }
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (position > 0) {
                p.seekTo(position);
            }
            p.start();
        });
        mp.prepareAsync();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    /** Moves to the given millisecond of url, starting url there when another voice is loaded. */
    public void seekTo(long position, String url) {
        // Seeks in place only when the same url is prepared. Otherwise, including when that url is
        // still preparing, it restarts the voice at position through play.
        if (prepared && url != null && url.equals(this.url)) {
            player.seekTo(position);
        } else {
            play(url, position);
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            prepared = false;
            // onStop fires on every stop while a player exists, even if nothing was playing.
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        url = null;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }
}
