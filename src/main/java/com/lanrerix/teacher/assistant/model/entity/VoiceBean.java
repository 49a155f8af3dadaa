/*
 * Holds an audio item tied to a course schedule id and a type string, with mutable playback state:
 * play and pause flags and a current position. The class only stores values and does not keep the
 * flags consistent, so isPlay and isPause can both be true if both are set.
 */
package com.lanrerix.teacher.assistant.model.entity;

import java.io.Serializable;

//音轨类
public class VoiceBean implements Serializable {

    private Long courseScheduleId;

    private boolean isPlay = false;

    private boolean isPause = false;

    private int currentPosition = 0;

    private String type;

    private String audioUrl;

    private int audioDuration;

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Long getCourseScheduleId() {
        return courseScheduleId;
    }

    public void setCourseScheduleId(Long courseScheduleId) {
        this.courseScheduleId = courseScheduleId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * Sets only the schedule id and type. audioUrl stays null, audioDuration and currentPosition
     * stay 0, and both flags stay false until set.
     */
    public VoiceBean(Long courseScheduleId, String type) {
        this.courseScheduleId = courseScheduleId;
        this.type = type;
    }

    public VoiceBean() {
    }

}
