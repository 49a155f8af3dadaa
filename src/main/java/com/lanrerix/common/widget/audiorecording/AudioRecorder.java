/*
 * A process-wide singleton that records microphone audio to AMR-NB files, named by random UUIDs,
 * inside one directory. startRecording builds, prepares and starts a new MediaRecorder, then sets
 * the recording flag and notifies the single start listener. stopRecording stops and releases the
 * recorder, and cancelRecording also deletes the file. The recording flag ensures that stop and
 * amplitude reads only happen on a recorder that actually started; one whose start failed is only
 * released.
 */
package com.lanrerix.common.widget.audiorecording;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * 录音器
 */
public class AudioRecorder {
    private String directory;
    private String filePath;
    private MediaRecorder mediaRecorder;
    private boolean recording;
    private OnRecordStartListener startListener;
    private static AudioRecorder instance;

    public interface OnRecordStartListener {
        void onRecordStart();
    }

    private AudioRecorder(String directory) {
        this.directory = directory;
        createDirectory();
    }

    /**
     * Only the first call's directory is used; later calls return the existing instance, even if
     * they pass another path.
     */
    public static AudioRecorder getInstance(String directory) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(directory);
                }
            }
        }

        return instance;
    }

    /**
     * 计算Level
     *
     * @param maxLevel 最大level
     * @return 返回level
     */
    public int getVolumeLevel(int maxLevel) {
        if (recording) {
            try {
                // getMaxAmplitude reports the peak since the last call, from 0 to 32767, and
                // 0x8000 is 32768. With maxLevel 7: an amplitude of 16384 gives 1 + 3 = 4, and
                // 32767 gives 1 + 6 = 7. min caps the result at maxLevel, so levels range from 1
                // to maxLevel.
                return Math.min(1 + maxLevel * mediaRecorder.getMaxAmplitude() / 0x8000, maxLevel);
            } catch (Exception e) {
                return 1;
            }
        }

        return 1;
    }

    private void createDirectory() {
        File file = new File(directory);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories of the recording path.
            file.mkdirs();
        }
    }

    public String getFilePath() {
        return filePath;
    }


    /**
     * 取消录音
     */
    public void cancelRecording() {
        stopRecording();

        // filePath is set at the start of startRecording even when the start fails, so a partial
        // file from a failed attempt is still deleted here.
        if(filePath != null) {
            File file = new File(filePath);
            if(file.exists()) {
                file.delete();
            }

            filePath = null;
        }
    }

    /**
     * 停止录音
     */
    public void stopRecording() {
        // Only a started recorder is stopped; stop throws on one whose start failed.
        if (recording) {
            mediaRecorder.stop();
        }
        // After a failed start the recorder is already null, so this call only clears the state.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = null;
        recording = false;
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // 初始化
        try {
            // Each call picks a new UUID, so every attempt writes its own file, and getFilePath
            // reports the latest one.
            File file = new File(directory, generateFileName());
            filePath = file.getAbsolutePath();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(filePath);
            // 音频源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 音频格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            // 音频编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 准备
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The flag is set only after start succeeds; stopRecording and getVolumeLevel rely on
            // it to avoid touching a recorder that was never started.
            recording = true;

            if (startListener != null) {
                // The listener runs synchronously on the thread that called startRecording.
                startListener.onRecordStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the recorder is released, recording stays false and the listener is not
            // called, so callers see the attempt as never started.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }

    }

    /**
     * 生产录音名称
     *
     * @return 返回录音文件名称
     */
    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    public void setOnRecordStartListener(OnRecordStartListener listener) {
        this.startListener = listener;
    }
}
