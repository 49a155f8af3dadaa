/*
 * Holds a response whose data is a list of titled groups, each holding Info records that can
 * travel through an Android Parcel. Info writes its fields in a fixed order in writeToParcel and
 * reads them back in the same order in its Parcel constructor, which CREATOR calls. That shared
 * order is the only contract between the two methods.
 */
package com.lanrerix.teacher.assistant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TeacherMainBean extends BaseResponse {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Marked Serializable; getMajorTeachers returns the stored list itself, with no copy.
     */
    public static class DataBean implements Serializable {
        private String title;
        private Integer teacherType;
        private List<Info> majorTeachers;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<Info> getMajorTeachers() {
            return majorTeachers;
        }

        public void setMajorTeachers(List<Info> majorTeachers) {
            this.majorTeachers = majorTeachers;
        }

    }

    public static class Info implements Parcelable {
        private Long id;
        private String userPhone;
        private String majorTeacherName;
        private String userPhotoUrl;
        private Integer studentCount;
        private Integer courseScheduleCompleteCount;



        public Integer getCourseScheduleCompleteCount() {
            return courseScheduleCompleteCount;
        }

        public void setCourseScheduleCompleteCount(Integer courseScheduleCompleteCount) {
            this.courseScheduleCompleteCount = courseScheduleCompleteCount;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getMajorTeacherName() {
            return majorTeacherName;
        }

        public void setMajorTeacherName(String majorTeacherName) {
            this.majorTeacherName = majorTeacherName;
        }

        public String getUserPhotoUrl() {
            return userPhotoUrl;
        }

        public void setUserPhotoUrl(String userPhotoUrl) {
            this.userPhotoUrl = userPhotoUrl;
        }

        public Integer getStudentCount() {
            return studentCount;
        }

        public void setStudentCount(Integer studentCount) {
            this.studentCount = studentCount;
        }

        /**
         * Parcelable requires this static field to rebuild Info objects. createFromParcel
         * delegates to the Parcel constructor, and newArray only allocates an array of nulls of
         * the requested size.
         */
        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel source) {
                return new Info(source);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        @Override
        public int describeContents() {
            // Returns 0 because Info writes no file descriptors into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Boxed fields go through writeValue, which records a type tag and so can carry null,
            // and the Strings use writeString, which also accepts null. The order id, phone, name,
            // photo URL, student count, complete count must match the constructor's reads exactly,
            // or values land in the wrong fields or the casts fail.
            dest.writeValue(this.id);
            dest.writeString(this.userPhone);
            dest.writeString(this.majorTeacherName);
            dest.writeString(this.userPhotoUrl);
            dest.writeValue(this.studentCount);
            dest.writeValue(this.courseScheduleCompleteCount);
        }

        /**
         * Leaves every field null for callers that fill the object through setters.
         */
        public Info() {
        }

        protected Info(Parcel in) {
            // Each readValue result is cast back to its boxed type, and a null written by
            // writeValue comes back as null, so no field is forced to a default.
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.userPhone = in.readString();
            this.majorTeacherName = in.readString();
            this.userPhotoUrl = in.readString();
            this.studentCount = (Integer) in.readValue(Integer.class.getClassLoader());
            this.courseScheduleCompleteCount = (Integer) in.readValue(Integer.class.getClassLoader());
        }
    }
}
