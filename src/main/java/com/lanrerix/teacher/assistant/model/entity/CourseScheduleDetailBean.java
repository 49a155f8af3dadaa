/*
 * Holds the score list of a course schedule detail reply, plus two Parcelable types that can
 * travel in an Intent or Bundle. UserPerms carries a score and its on-screen selection.
 * AssistantTeacherRequirementBean carries a requirement's text and voice and, outside the Parcel,
 * its playback state. Each Parcelable writes its fields in a fixed order that its CREATOR reads
 * back in the same order, and boxed fields go through writeValue so null survives the trip.
 */
package com.lanrerix.teacher.assistant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/** A course schedule's detail (courseScheduleService/getDetail): its scores and requirements. */
public class CourseScheduleDetailBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserPerms> userPerms;

        public List<UserPerms> getUserPerms() {
            // Returns a fresh empty list when the reply has none, so callers need no null check,
            // but items added to that list are not kept.
            return userPerms == null ? new ArrayList<>() : userPerms;
        }
    }

    /** One score: its name, uploader type and page images; checked is the selection on screen. */
    public static class UserPerms implements Parcelable {
        private Long id;
        private String opermName;
        private Integer userType;
        private List<String> permImageUrls;
        /**
         * Stays null until the reply or setChecked fills it.
         */
        private Boolean checked;

        public Long getId() {
            return id;
        }

        public String getOpermName() {
            return opermName;
        }

        public Integer getUserType() {
            return userType;
        }

        public List<String> getPermImageUrls() {
            return permImageUrls;
        }

        public Boolean getChecked() {
            return checked;
        }

        /**
         * Takes a primitive, so the flag can be set true or false but never back to null.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue tags the type, so a null id is written and read back as null; this order
            // must match createFromParcel.
            dest.writeValue(id);
            dest.writeString(opermName);
            dest.writeValue(userType);
            // A null list is written as absent and comes back as null from createStringArrayList.
            dest.writeStringList(permImageUrls);
            dest.writeValue(checked);
        }

        public static final Creator<UserPerms> CREATOR = new Creator<UserPerms>() {
            @Override
            public UserPerms createFromParcel(Parcel in) {
                UserPerms p = new UserPerms();
                // Reads in the same order as writeToParcel; a mismatch would shift every later
                // field.
                p.id = (Long) in.readValue(Long.class.getClassLoader());
                p.opermName = in.readString();
                p.userType = (Integer) in.readValue(Integer.class.getClassLoader());
                // Builds a new ArrayList, so the copy never shares the sender's list.
                p.permImageUrls = in.createStringArrayList();
                p.checked = (Boolean) in.readValue(Boolean.class.getClassLoader());
                return p;
            }

            @Override
            public UserPerms[] newArray(int size) {
                return new UserPerms[size];
            }
        };
    }

    /** The assistant's requirement as CourseRequirementsActivity edits it (plus its player state). */
    public static class AssistantTeacherRequirementBean implements Parcelable {
        private Long courseScheduleId;
        private Long id;
        private String requirementInfo;
        private String audioUrl;
        private int audioDuration;
        /**
         * userType and userId are strings here, unlike the Integer userType of UserPerms.
         */
        private String userType;
        private String userId;
        private int currentPosition;
        /**
         * isPlay, isPause and currentPosition are not written to the Parcel, so a copy read back
         * starts at position 0, neither playing nor paused.
         */
        private boolean isPlay;
        private boolean isPause;

        public AssistantTeacherRequirementBean() {
        }

        public Long getCourseScheduleId() {
            return courseScheduleId;
        }

        public void setCourseScheduleId(Long courseScheduleId) {
            this.courseScheduleId = courseScheduleId;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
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

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes seven fields in the order createFromParcel reads them; the player state is
            // left out.
            dest.writeValue(courseScheduleId);
            dest.writeValue(id);
            dest.writeString(requirementInfo);
            dest.writeString(audioUrl);
            dest.writeInt(audioDuration);
            dest.writeString(userType);
            dest.writeString(userId);
        }

        public static final Creator<AssistantTeacherRequirementBean> CREATOR = new Creator<AssistantTeacherRequirementBean>() {
            @Override
            public AssistantTeacherRequirementBean createFromParcel(Parcel in) {
                // The no-argument constructor leaves the player fields at their defaults before
                // the Parcel fields are filled.
                AssistantTeacherRequirementBean b = new AssistantTeacherRequirementBean();
                b.courseScheduleId = (Long) in.readValue(Long.class.getClassLoader());
                b.id = (Long) in.readValue(Long.class.getClassLoader());
                b.requirementInfo = in.readString();
                b.audioUrl = in.readString();
                b.audioDuration = in.readInt();
                b.userType = in.readString();
                b.userId = in.readString();
                return b;
            }

            @Override
            public AssistantTeacherRequirementBean[] newArray(int size) {
                return new AssistantTeacherRequirementBean[size];
            }
        };
    }
}
