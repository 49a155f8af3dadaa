/*
 * Keeps one process-wide recorder. Callers set the output path, then call start, and end with stop
 * to keep the file or cancel to delete it. getMaxAmplitude can be polled in between. Each start
 * first releases any earlier recorder, so at most one MediaRecorder is held.
 */
package com.lanrerix.common.core.helper;

import android.media.MediaRecorder;

import com.lanrerix.common.core.util.LogUtils;

import java.io.File;

/** The one voice recorder: records the microphone to the output file as AAC. */
public final class AudioRecorder {
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String outputFile;

    private AudioRecorder() {
    }

    /**
     * Synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    public void start() {
        // Drops any recorder still open, so a second start begins a new recording instead of
        // leaving the old one held.
        release();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, format, encoder, file, then prepare and start.
        // An exception from any of these steps, such as a missing output path, is logged and the
        // recorder released.
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtils.debug("cannot record: " + e);
            release();
        }
    }

    /** Ends the recording and keeps the file. */
    public void stop() {
        if (recorder != null) {
            try {
                // MediaRecorder.stop throws when no data was recorded, for example right after
                // start. That error is logged, and release still runs below.
                recorder.stop();
            } catch (RuntimeException e) {
                LogUtils.debug("stop: " + e);
            }
        }
        release();
    }

    /** Ends the recording and deletes the file. */
    public void cancel() {
        stop();
        if (outputFile != null) {
            new File(outputFile).delete();
        }
    }

    /**
     * Returns 0 when there is no recorder or the call fails, so callers can poll it at any time.
     */
    public int getMaxAmplitude() {
        try {
            return recorder == null ? 0 : recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
