package com.lanrerix.teacher.assistant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.common.v1.model.entity.BaseResponse;

/** A course's detail (older API); its assistant requirement is what the requirement editor is started with. */
public class CourseScheduleDetailBean extends BaseResponse {

    public static class AssistantTeacherRequirementBean implements Parcelable {
        private long id;
        private long courseScheduleId;
        private String userId;
        private String userType;
        private String requirementInfo;
        private String audioUrl;
        private int audioDuration;

        public AssistantTeacherRequirementBean() {
        }

        protected AssistantTeacherRequirementBean(Parcel in) {
            id = in.readLong();
            courseScheduleId = in.readLong();
            userId = in.readString();
            userType = in.readString();
            requirementInfo = in.readString();
            audioUrl = in.readString();
            audioDuration = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(courseScheduleId);
            dest.writeString(userId);
            dest.writeString(userType);
            dest.writeString(requirementInfo);
            dest.writeString(audioUrl);
            dest.writeInt(audioDuration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AssistantTeacherRequirementBean> CREATOR = new Creator<AssistantTeacherRequirementBean>() {
            @Override
            public AssistantTeacherRequirementBean createFromParcel(Parcel in) {
                return new AssistantTeacherRequirementBean(in);
            }

            @Override
            public AssistantTeacherRequirementBean[] newArray(int size) {
                return new AssistantTeacherRequirementBean[size];
            }
        };

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getCourseScheduleId() {
            return courseScheduleId;
        }

        public void setCourseScheduleId(long courseScheduleId) {
            this.courseScheduleId = courseScheduleId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getRequirementInfo() {
            return requirementInfo;
        }

        public void setRequirementInfo(String requirementInfo) {
            this.requirementInfo = requirementInfo;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public int getAudioDuration() {
            return audioDuration;
        }

        public void setAudioDuration(int audioDuration) {
            this.audioDuration = audioDuration;
        }
    }
}
