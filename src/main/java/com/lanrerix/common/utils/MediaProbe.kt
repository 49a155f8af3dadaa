/*
 * Probes local or remote media with the Android media framework: playback length through
 * MediaPlayer, and a representative frame through MediaMetadataRetriever. Each call creates its
 * own player or retriever and releases it in finally.
 */
package com.lanrerix.common.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import java.io.File
import java.io.FileInputStream
import java.util.HashMap

//1、媒体检测对象。
object MediaProbe {
    //获取播放的长度
    //1、获取媒体的持续时间
    fun getMediaDuration(strFile: String): Int {
        // Returns the duration in milliseconds after a synchronous prepare, or 0 on any exception;
        // the stream and player are released after the return value is taken.
        val mp = MediaPlayer();
        var fis: FileInputStream? = null
        try {
            val file = File(strFile)
            fis = FileInputStream(file);
            val fd = fis.getFD();
            mp.setDataSource(fd);
            mp.prepare();
            return mp.getDuration();
        } catch (ex: Exception) {
            ex.printStackTrace();
            return 0;
        } finally {
            fis?.close()
            mp.release()
        }
    }

    /**
     * 获取指定视频的帧
     *
     * @param strVideoPath 视频路径
     * @return 截取的帧图片
     */
    fun getVideoFrame(strVideoPath: String?): Bitmap? {
        val media = MediaMetadataRetriever()
        var frame: Bitmap? = null
        try {
            media.setDataSource(strVideoPath)
            frame = media.getFrameAtTime()
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
        } finally {
            media.release()
        }
        // Null means no frame was obtained. Only IllegalArgumentException is caught, so other
        // failures propagate after release.
        return frame
    }

    fun getVideoFrameFromUrl(strVideoUrl: String): Bitmap? {
        val media: MediaMetadataRetriever = MediaMetadataRetriever();
        var frame: Bitmap? = null;
        try {
            media.setDataSource(strVideoUrl, HashMap<String, String>());
            frame = media.getFrameAtTime();
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace();
        }finally {
            media.release();
        }
        return frame;
    }

}
