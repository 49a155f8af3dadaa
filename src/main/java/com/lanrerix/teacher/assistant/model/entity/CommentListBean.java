/*
 * Response model for evaluation lists: the BaseResponse fields plus a list of DataBean rows.
 * DataBean implements Parcelable so a row can be passed between Android components; writeToParcel
 * flattens its fields, and the Parcel constructor, reached through CREATOR, reads them back. A
 * Parcel stores only values with no field names, so both methods must handle the same fields in
 * the same order.
 */
package com.lanrerix.teacher.assistant.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.List;

/**
 * CommentListBean
 */

public class CommentListBean extends BaseResponse {

  /**
   * Numeric fields are boxed, so a missing value stays null and still survives a parcel round
   * trip.
   */
  public static class DataBean implements Parcelable {

    private Integer teacherEvaluationOverallLevel;

    private String courseDateDesc;

    private String assistantTeacherName;

    private String studentName;

    private Integer userGender;

    private String courseDurationDesc;

    private Long id;

    private Integer studentEvaluationOverallLevel;
    private String userPhotoUrl;
    private Integer age;
    private String courseScheduleName;

    public Integer getAge() {
      return age;
    }

    public String getAssistantTeacherName() {
      return assistantTeacherName;
    }

    public String getCourseDurationDesc() {
      return courseDurationDesc;
    }

    public String getCourseScheduleName() {
      return courseScheduleName;
    }

    public Long getId() {
      return id;
    }

    public Integer getStudentEvaluationOverallLevel() {
      return studentEvaluationOverallLevel;
    }

    public void setAge(Integer age) {
      this.age = age;
    }

    public void setAssistantTeacherName(String assistantTeacherName) {
      this.assistantTeacherName = assistantTeacherName;
    }

    public void setCourseDurationDesc(String courseDurationDesc) {
      this.courseDurationDesc = courseDurationDesc;
    }

    public void setCourseScheduleName(String courseScheduleName) {
      this.courseScheduleName = courseScheduleName;
    }

    public void setId(Long id) {
      this.id = id;
    }

    public void setStudentEvaluationOverallLevel(Integer studentEvaluationOverallLevel) {
      this.studentEvaluationOverallLevel = studentEvaluationOverallLevel;
    }

    public Integer getTeacherEvaluationOverallLevel() {
      return teacherEvaluationOverallLevel;
    }

    public void setTeacherEvaluationOverallLevel(Integer teacherEvaluationOverallLevel) {
      this.teacherEvaluationOverallLevel = teacherEvaluationOverallLevel;
    }

    public String getCourseDateDesc() {
      return courseDateDesc;
    }

    public void setCourseDateDesc(String courseDateDesc) {
      this.courseDateDesc = courseDateDesc;
    }

    public String getStudentName() {
      return studentName;
    }

    public void setStudentName(String studentName) {
      this.studentName = studentName;
    }

    public Integer getUserGender() {
      return userGender;
    }

    public void setUserGender(Integer userGender) {
      this.userGender = userGender;
    }

    public String getUserPhotoUrl() {
      return userPhotoUrl;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
      this.userPhotoUrl = userPhotoUrl;
    }

    /**
     * Zero says the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Boxed fields go through writeValue, which records a type tag and can carry null; strings
      // go through writeString. This order, teacherEvaluationOverallLevel first and
      // courseScheduleName last, is the order the Parcel constructor must read.
      dest.writeValue(this.teacherEvaluationOverallLevel);
      dest.writeString(this.courseDateDesc);
      dest.writeString(this.assistantTeacherName);
      dest.writeString(this.studentName);
      dest.writeValue(this.userGender);
      dest.writeString(this.courseDurationDesc);
      dest.writeValue(this.id);
      dest.writeValue(this.studentEvaluationOverallLevel);
      dest.writeString(this.userPhotoUrl);
      dest.writeValue(this.age);
      dest.writeString(this.courseScheduleName);
    }

    /**
     * Kept public so the bean can also be built empty and filled through setters, besides being
     * rebuilt from a Parcel.
     */
    public DataBean() {
    }

    /**
     * Reads fields in exactly the writeToParcel order; swapping two reads would, for example, put
     * studentName into assistantTeacherName, or cast a String to Integer and throw
     * ClassCastException.
     */
    protected DataBean(Parcel in) {
      this.teacherEvaluationOverallLevel = (Integer) in.readValue(Integer.class.getClassLoader());
      this.courseDateDesc = in.readString();
      this.assistantTeacherName = in.readString();
      this.studentName = in.readString();
      this.userGender = (Integer) in.readValue(Integer.class.getClassLoader());
      this.courseDurationDesc = in.readString();
      // id was written as a Long value, so it is read back with a Long cast; an Integer cast here
      // would fail.
      this.id = (Long) in.readValue(Long.class.getClassLoader());
      this.studentEvaluationOverallLevel = (Integer) in.readValue(Integer.class.getClassLoader());
      this.userPhotoUrl = in.readString();
      this.age = (Integer) in.readValue(Integer.class.getClassLoader());
      this.courseScheduleName = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild DataBean objects and arrays
     * from a Parcel.
     */
    public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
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

  /**
   * Rows of the reply; null until set.
   */
  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public void setData(List<DataBean> data) {
    this.data = data;
  }

}
