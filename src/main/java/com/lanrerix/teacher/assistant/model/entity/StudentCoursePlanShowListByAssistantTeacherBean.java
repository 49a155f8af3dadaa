/*
 * Holds a response made of a list of entries, each pairing a student-information object with a
 * list of plan rows and an estimated-time number, as a tree of plain holder classes under a
 * BaseResponse subclass. No method does more than read or write its own field, except
 * getEstimatedTime, which reports a null as 0. Nothing is shared between instances and no call
 * order is required. Setters may be called in any order and repeatedly, each replacing the
 * previous value.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.util.List;

/**
 * Adds only the list of entries to what BaseResponse carries. getData returns the stored list
 * itself, so changes a caller makes to it are seen by every later reader of this object.
 */
public class StudentCoursePlanShowListByAssistantTeacherBean extends BaseResponse {

    /**
     * Stays null until setData is called. An empty list and a null list are different states here,
     * and getData does not convert one to the other.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of the list: an info object, a list of plan rows and one estimated-time number.
     * The three fields are independent, so an entry may have info without plans or plans without
     * info.
     */
    public static class DataBean {
        /**
         * Kept as a nullable Integer so an absent value can be stored; the getter below decides
         * how that absence is reported.
         */
        private Integer estimatedTime;
        private StudentInfoBean studentInfo;
        /**
         * Returned as stored by getPlanList, with no copy and no null-to-empty conversion, so
         * callers iterating it must handle null themselves.
         */
        private List<PlanListBean> planList;

        /**
         * Reports a missing value as 0 without writing it back. After setEstimatedTime(null) the
         * field is still null, yet this returns 0. It also returns 0 when 0 was set, so a caller
         * cannot tell the two apart. Returning 0 lets callers unbox the result to int without a
         * null check.
         */
        public Integer getEstimatedTime() {
            return estimatedTime == null ? 0: estimatedTime;
        }

        /**
         * Accepts null, which clears the stored value; getEstimatedTime then reports 0.
         */
        public void setEstimatedTime(Integer estimatedTime) {
            this.estimatedTime = estimatedTime;
        }

        public StudentInfoBean getStudentInfo() {
            return studentInfo;
        }

        public void setStudentInfo(StudentInfoBean studentInfo) {
            this.studentInfo = studentInfo;
        }

        public List<PlanListBean> getPlanList() {
            return planList;
        }

        public void setPlanList(List<PlanListBean> planList) {
            this.planList = planList;
        }

        /**
         * One plan row with two families of fields with overlapping names: camelCase ones with
         * concrete types (Integer, String) and snake_case ones typed Object. The families are
         * separate storage, and no accessor in one family reads or writes the other. Setting
         * dayInWeek leaves day_in_week unchanged, and the reverse also holds.
         */
        public static class PlanListBean {
            private String courseSchedulePlanDescribe;
            private Integer studentId;
            private Integer id;
            private Integer assistantTeacherId;
            private Integer dayInWeek;
            private Integer courseTokenTime;
            /**
             * Held as a String rather than a time type, so any parsing of its format is left to
             * the caller.
             */
            private String startTime;
            private Integer courseCode;
            private Integer courseType;
            /**
             * The snake_case fields are typed Object, so they can hold a value of any type.
             * Callers must check the runtime type before casting, since a wrong cast fails with
             * ClassCastException.
             */
            private Object course_code;
            private Object course_type;
            private Object course_token_time;
            private Object day_in_week;
            private Object start_time;
            private Object student_id;
            private Object assistant_teacher_id;

            public String getCourseSchedulePlanDescribe() {
                return courseSchedulePlanDescribe;
            }

            public void setCourseSchedulePlanDescribe(String courseSchedulePlanDescribe) {
                this.courseSchedulePlanDescribe = courseSchedulePlanDescribe;
            }

            public Integer getStudentId() {
                return studentId;
            }

            public void setStudentId(Integer studentId) {
                this.studentId = studentId;
            }

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public Integer getAssistantTeacherId() {
                return assistantTeacherId;
            }

            public void setAssistantTeacherId(Integer assistantTeacherId) {
                this.assistantTeacherId = assistantTeacherId;
            }

            public Integer getDayInWeek() {
                return dayInWeek;
            }

            public void setDayInWeek(Integer dayInWeek) {
                this.dayInWeek = dayInWeek;
            }

            public Integer getCourseTokenTime() {
                return courseTokenTime;
            }

            public void setCourseTokenTime(Integer courseTokenTime) {
                this.courseTokenTime = courseTokenTime;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public Integer getCourseCode() {
                return courseCode;
            }

            public void setCourseCode(Integer courseCode) {
                this.courseCode = courseCode;
            }

            public Integer getCourseType() {
                return courseType;
            }

            public void setCourseType(Integer courseType) {
                this.courseType = courseType;
            }

            /**
             * Returns the snake_case value as stored, with no conversion from or to the Integer in
             * courseCode; the two can differ when set separately.
             */
            public Object getCourse_code() {
                return course_code;
            }

            public void setCourse_code(Object course_code) {
                this.course_code = course_code;
            }

            public Object getCourse_type() {
                return course_type;
            }

            public void setCourse_type(Object course_type) {
                this.course_type = course_type;
            }

            public Object getCourse_token_time() {
                return course_token_time;
            }

            public void setCourse_token_time(Object course_token_time) {
                this.course_token_time = course_token_time;
            }

            public Object getDay_in_week() {
                return day_in_week;
            }

            public void setDay_in_week(Object day_in_week) {
                this.day_in_week = day_in_week;
            }

            public Object getStart_time() {
                return start_time;
            }

            public void setStart_time(Object start_time) {
                this.start_time = start_time;
            }

            public Object getStudent_id() {
                return student_id;
            }

            public void setStudent_id(Object student_id) {
                this.student_id = student_id;
            }

            public Object getAssistant_teacher_id() {
                return assistant_teacher_id;
            }

            /**
             * Like every snake_case setter here, stores the argument as given, with no type check,
             * so any object or null is accepted.
             */
            public void setAssistant_teacher_id(Object assistant_teacher_id) {
                this.assistant_teacher_id = assistant_teacher_id;
            }
        }

        /**
         * Nested in each entry, this carries its own code, msg and success flag next to a data
         * record, so one entry can hold a status separate from the outer response's.
         */
        public static class StudentInfoBean {
            private Integer code;
            private String msg;
            private Boolean isSuccess;
            private DataBeans data;

            public Integer getCode() {
                return code;
            }

            public void setCode(Integer code) {
                this.code = code;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            /**
             * The accessor pair is named for a property called success while the field is named
             * isSuccess. Tooling that matches by JavaBeans accessor names and tooling that matches
             * by field names therefore see different keys for the same value. The Boolean may be
             * null, and unboxing it straight to boolean throws NullPointerException when nothing
             * was set.
             */
            public Boolean getSuccess() {
                return isSuccess;
            }

            public void setSuccess(Boolean success) {
                isSuccess = success;
            }

            public DataBeans getData() {
                return data;
            }

            public void setData(DataBeans data) {
                this.data = data;
            }

            /**
             * The record inside StudentInfoBean. Fields with known types use String or Integer,
             * and the rest are typed Object and accept any value. All accessors are plain reads
             * and writes with no defaults, so every field is null until set.
             */
            public static class DataBeans {
                /**
                 * The name is used as spelled, and the getter and setter share that spelling.
                 * Renaming any of the three changes the property name seen by anything that maps
                 * fields by name.
                 */
                private Integer accociatedId;
                private Object artPhotoUrl;
                private Object courseInfo;
                private String deliveryAddress;
                private Integer id;
                private String lastLoginEquipment;
                private String lastLoginTime;
                private Object loginNumber;
                private Object pushId;
                private Object registerCode;
                /**
                 * registerDate, lastLoginTime and userBirthday are kept as Strings, so no date or
                 * time format is enforced on them here.
                 */
                private String registerDate;
                private Integer registerType;
                private Object relatedIdList;
                private Object selfIntroduction;
                private String studentName;
                private String systemType;
                private Integer temporaryAccount;
                private String userBirthday;
                private Object userBirthdayStr;
                private Integer userGender;
                private String userLivingAddress;
                private Object userPassWord;
                private String userPhone;
                private Object userPhotoUrl;
                private Object userSource;
                private Integer userState;
                private Object userWxOpenid;
                private Object userWxUnionid;
                private Object verifyCode;
                private Object weChatOpenId;
                private Object weChatUnionId;

                public Integer getAccociatedId() {
                    return accociatedId;
                }

                public void setAccociatedId(Integer accociatedId) {
                    this.accociatedId = accociatedId;
                }

                public Object getArtPhotoUrl() {
                    return artPhotoUrl;
                }

                public void setArtPhotoUrl(Object artPhotoUrl) {
                    this.artPhotoUrl = artPhotoUrl;
                }

                public Object getCourseInfo() {
                    return courseInfo;
                }

                public void setCourseInfo(Object courseInfo) {
                    this.courseInfo = courseInfo;
                }

                public String getDeliveryAddress() {
                    return deliveryAddress;
                }

                public void setDeliveryAddress(String deliveryAddress) {
                    this.deliveryAddress = deliveryAddress;
                }

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getLastLoginEquipment() {
                    return lastLoginEquipment;
                }

                public void setLastLoginEquipment(String lastLoginEquipment) {
                    this.lastLoginEquipment = lastLoginEquipment;
                }

                public String getLastLoginTime() {
                    return lastLoginTime;
                }

                public void setLastLoginTime(String lastLoginTime) {
                    this.lastLoginTime = lastLoginTime;
                }

                public Object getLoginNumber() {
                    return loginNumber;
                }

                public void setLoginNumber(Object loginNumber) {
                    this.loginNumber = loginNumber;
                }

                public Object getPushId() {
                    return pushId;
                }

                public void setPushId(Object pushId) {
                    this.pushId = pushId;
                }

                public Object getRegisterCode() {
                    return registerCode;
                }

                public void setRegisterCode(Object registerCode) {
                    this.registerCode = registerCode;
                }

                public String getRegisterDate() {
                    return registerDate;
                }

                public void setRegisterDate(String registerDate) {
                    this.registerDate = registerDate;
                }

                public Integer getRegisterType() {
                    return registerType;
                }

                public void setRegisterType(Integer registerType) {
                    this.registerType = registerType;
                }

                public Object getRelatedIdList() {
                    return relatedIdList;
                }

                public void setRelatedIdList(Object relatedIdList) {
                    this.relatedIdList = relatedIdList;
                }

                public Object getSelfIntroduction() {
                    return selfIntroduction;
                }

                public void setSelfIntroduction(Object selfIntroduction) {
                    this.selfIntroduction = selfIntroduction;
                }

                public String getStudentName() {
                    return studentName;
                }

                public void setStudentName(String studentName) {
                    this.studentName = studentName;
                }

                public String getSystemType() {
                    return systemType;
                }

                public void setSystemType(String systemType) {
                    this.systemType = systemType;
                }

                public Integer getTemporaryAccount() {
                    return temporaryAccount;
                }

                public void setTemporaryAccount(Integer temporaryAccount) {
                    this.temporaryAccount = temporaryAccount;
                }

                public String getUserBirthday() {
                    return userBirthday;
                }

                public void setUserBirthday(String userBirthday) {
                    this.userBirthday = userBirthday;
                }

                /**
                 * Separate from userBirthday and typed Object; this class never keeps the two
                 * birthday fields in step.
                 */
                public Object getUserBirthdayStr() {
                    return userBirthdayStr;
                }

                public void setUserBirthdayStr(Object userBirthdayStr) {
                    this.userBirthdayStr = userBirthdayStr;
                }

                public Integer getUserGender() {
                    return userGender;
                }

                public void setUserGender(Integer userGender) {
                    this.userGender = userGender;
                }

                public String getUserLivingAddress() {
                    return userLivingAddress;
                }

                public void setUserLivingAddress(String userLivingAddress) {
                    this.userLivingAddress = userLivingAddress;
                }

                public Object getUserPassWord() {
                    return userPassWord;
                }

                public void setUserPassWord(Object userPassWord) {
                    this.userPassWord = userPassWord;
                }

                public String getUserPhone() {
                    return userPhone;
                }

                public void setUserPhone(String userPhone) {
                    this.userPhone = userPhone;
                }

                public Object getUserPhotoUrl() {
                    return userPhotoUrl;
                }

                public void setUserPhotoUrl(Object userPhotoUrl) {
                    this.userPhotoUrl = userPhotoUrl;
                }

                public Object getUserSource() {
                    return userSource;
                }

                public void setUserSource(Object userSource) {
                    this.userSource = userSource;
                }

                public Integer getUserState() {
                    return userState;
                }

                public void setUserState(Integer userState) {
                    this.userState = userState;
                }

                /**
                 * userWxOpenid/userWxUnionid and weChatOpenId/weChatUnionId are two independent
                 * pairs of fields; setting one pair leaves the other unchanged.
                 */
                public Object getUserWxOpenid() {
                    return userWxOpenid;
                }

                public void setUserWxOpenid(Object userWxOpenid) {
                    this.userWxOpenid = userWxOpenid;
                }

                public Object getUserWxUnionid() {
                    return userWxUnionid;
                }

                public void setUserWxUnionid(Object userWxUnionid) {
                    this.userWxUnionid = userWxUnionid;
                }

                public Object getVerifyCode() {
                    return verifyCode;
                }

                public void setVerifyCode(Object verifyCode) {
                    this.verifyCode = verifyCode;
                }

                public Object getWeChatOpenId() {
                    return weChatOpenId;
                }

                public void setWeChatOpenId(Object weChatOpenId) {
                    this.weChatOpenId = weChatOpenId;
                }

                /**
                 * Returns the stored Object as is; like the other Object-typed getters, it needs a
                 * type check before a cast.
                 */
                public Object getWeChatUnionId() {
                    return weChatUnionId;
                }

                public void setWeChatUnionId(Object weChatUnionId) {
                    this.weChatUnionId = weChatUnionId;
                }
            }
        }
    }
}
