/*
 * Plays a raw audio resource with MediaPlayer. A nested Builder holds the context, the resource id
 * and the loop flag. playRaw creates a player from the resource and starts it, stop halts
 * playback, and release frees the player. One player is held at a time.
 */
package com.lanrerix.common.utils

import android.content.Context
import android.media.MediaPlayer
import androidx.annotation.RawRes

/**
 * @description The media playback management class
 */

class MediaPlayerManager private constructor(val builder: Builder) {
    private lateinit var mediaPlayer: MediaPlayer

    class Builder(val context: Context) {
        /**
         * -1 means no resource was set; playRaw then restarts the player it already holds.
         */
        private var resId: Int = -1
        @RawRes
        fun getResId(): Int = resId

        private var loop = false
        fun getLoop(): Boolean = loop

        fun build(): MediaPlayerManager {
            return MediaPlayerManager(this)
        }

        fun setLoop(loop: Boolean): Builder {
            this.loop = loop
            return this
        }

        fun setResId(@RawRes resId: Int): Builder {
            this.resId = resId
            return this
        }
    }

    fun playRaw(): MediaPlayer {
        // With no resource id and no earlier player, reading mediaPlayer throws
        // UninitializedPropertyAccessException.
        if (builder.getResId()!=-1){
            // The player of an earlier call is released before it is replaced.
            if (::mediaPlayer.isInitialized) mediaPlayer.release()
            mediaPlayer= MediaPlayer.create(builder.context, builder.getResId())
        }
        mediaPlayer.isLooping = builder.getLoop()
        mediaPlayer.start()
        return  mediaPlayer
    }

    fun release() {
        if (::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        }
    }

    /**
     * Unlike release, this keeps the player allocated.
     */
    fun stop() {
        if (::mediaPlayer.isInitialized) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
                mediaPlayer.stop()
            }
        }
    }

}
