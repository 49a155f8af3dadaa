/*
 * Carries a course schedule response. The BaseResponse subclass holds a list of DataBean entries,
 * one per scheduled course, each with its time, teacher and student fields. DataBean implements
 * Parcelable so that a single entry can be packed into a Parcel and rebuilt from it. writeToParcel
 * and the Parcel constructor must handle the same sixteen fields in the same order, because a
 * Parcel stores values by position and keeps no field names.
 */
package com.lanrerix.teacher.assistant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.List;

public class CourseScheduleBean extends BaseResponse {
    /**
     * Stays null until assigned, so a caller that iterates it must check for null first.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The numeric fields use boxed Long and Integer rather than primitives, so a missing value
     * stays null instead of becoming 0. Unboxing a null one into an int or long throws
     * NullPointerException.
     */
    public static class DataBean implements Parcelable {
        /**
         * 助教老师id
         */
        private Long assistant_teacher_id;
        /**
         * 课程时长
         */
        private Integer course_length;
        /**
         * 课程状态
         */
        private String course_status;
        /**
         * 课程类型
         */
        private Integer course_type;
        /**
         * 一周的第几天
         */
        private Integer day_in_week;
        /**
         * 结束时间
         */
        private String end_time;
        /**
         * id
         */
        private Long id;
        /**
         * 课程周期描述
         */
        private String period_time;
        /**
         * 开始时间
         */
        private String start_time;
        /**
         * 学员id
         */
        private String student_id;
        /**
         * 学生头像地址
         */
        private String student_img;
        /**
         * 学生姓名
         */
        private String student_name;
        /**
         * 学生性别
         */
        private String student_sex;
        /**
         * 学员年龄
         */
        private String student_age;

        /**
         * This Integer is kept apart from the String course_status. Both go into the Parcel, with
         * course_state written near the end, after student_age.
         */
        private Integer course_state;

        /**
         * 主教老师姓名
         */
        private String major_teacher_name = "";

        public Long getAssistant_teacher_id() {
            return assistant_teacher_id;
        }

        public Integer getCourse_length() {
            return course_length;
        }

        public Integer getCourse_state() {
            return course_state;
        }

        public String getCourse_status() {
            return course_status;
        }

        public Integer getCourse_type() {
            return course_type;
        }

        public Integer getDay_in_week() {
            return day_in_week;
        }

        public String getEnd_time() {
            return end_time;
        }

        public Long getId() {
            return id;
        }

        public String getMajor_teacher_name() {
            return major_teacher_name;
        }

        public String getPeriod_time() {
            return period_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getStudent_age() {
            return student_age;
        }

        public String getStudent_id() {
            return student_id;
        }

        public String getStudent_img() {
            return student_img;
        }

        public String getStudent_name() {
            return student_name;
        }

        public String getStudent_sex() {
            return student_sex;
        }

        public void setAssistant_teacher_id(Long assistant_teacher_id) {
            this.assistant_teacher_id = assistant_teacher_id;
        }

        public void setCourse_length(Integer course_length) {
            this.course_length = course_length;
        }

        public void setCourse_state(Integer course_state) {
            this.course_state = course_state;
        }

        public void setCourse_status(String course_status) {
            this.course_status = course_status;
        }

        public void setCourse_type(Integer course_type) {
            this.course_type = course_type;
        }

        public void setDay_in_week(Integer day_in_week) {
            this.day_in_week = day_in_week;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setMajor_teacher_name(String major_teacher_name) {
            this.major_teacher_name = major_teacher_name;
        }

        public void setPeriod_time(String period_time) {
            this.period_time = period_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public void setStudent_age(String student_age) {
            this.student_age = student_age;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public void setStudent_img(String student_img) {
            this.student_img = student_img;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public void setStudent_sex(String student_sex) {
            this.student_sex = student_sex;
        }


        /**
         * Returns 0 because no field is a file descriptor, which is the only content flag this
         * method reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Boxed numbers go through writeValue, which writes a type tag before the value and
            // accepts null, so a null id comes back as null. Strings use writeString, which also
            // encodes null. The read order in DataBean(Parcel) mirrors this exactly, so a new
            // field must be appended at the end of both.
            dest.writeValue(this.assistant_teacher_id);
            dest.writeValue(this.course_length);
            dest.writeString(this.course_status);
            dest.writeValue(this.course_type);
            dest.writeValue(this.day_in_week);
            dest.writeString(this.end_time);
            dest.writeValue(this.id);
            dest.writeString(this.period_time);
            dest.writeString(this.start_time);
            dest.writeString(this.student_id);
            dest.writeString(this.student_img);
            dest.writeString(this.student_name);
            dest.writeString(this.student_sex);
            dest.writeString(this.student_age);
            dest.writeValue(this.course_state);
            // major_teacher_name starts as an empty string, so it is written as "" unless a setter
            // replaced it. If null was set, it is read back as null.
            dest.writeString(this.major_teacher_name);
        }

        /**
         * Leaves every field null except major_teacher_name, which keeps its empty-string default.
         */
        public DataBean() {
        }

        /**
         * Reads the fields back in exactly writeToParcel's order. readValue returns Object, so
         * each numeric value is cast to the type it was written as. If the two orders drift apart,
         * a cast fails with ClassCastException, or Strings land silently in the wrong fields.
         */
        protected DataBean(Parcel in) {
            this.assistant_teacher_id = (Long) in.readValue(Long.class.getClassLoader());
            this.course_length = (Integer) in.readValue(Integer.class.getClassLoader());
            this.course_status = in.readString();
            this.course_type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.day_in_week = (Integer) in.readValue(Integer.class.getClassLoader());
            this.end_time = in.readString();
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.period_time = in.readString();
            this.start_time = in.readString();
            this.student_id = in.readString();
            this.student_img = in.readString();
            this.student_name = in.readString();
            this.student_sex = in.readString();
            this.student_age = in.readString();
            this.course_state = (Integer) in.readValue(Integer.class.getClassLoader());
            this.major_teacher_name = in.readString();
        }

        /**
         * The Parcelable framework finds this object through the static field named CREATOR.
         * createFromParcel delegates to the protected constructor, and newArray returns an array
         * of nulls of the requested size.
         */
        public static final Parcelable.Creator<DataBean> CREATOR = new Parcelable.Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel source) {
                return new DataBean(source);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
