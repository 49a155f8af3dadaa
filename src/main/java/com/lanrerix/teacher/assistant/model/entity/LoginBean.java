/*
 * Holds a login response. The BaseResponse subclass wraps one UserInfoBean with the assistant
 * teacher's profile, several URL fields, login metadata and two lists. UserInfoBean and
 * AssistantTeacherStuffsBean implement Serializable, so a profile and its stuffs list can be
 * written with Java object serialization as one object graph. Every profile field is a String,
 * including id and date-like values, so callers convert them themselves. The stuff entries use
 * boxed Long and Integer values instead.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 助教登录
 */
public class LoginBean extends BaseResponse {

    /**
     * Null until set, so getData() on a bean that never received data returns null.
     */
    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }

    public void setData(UserInfoBean data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so Java serialization derives one from the class structure.
     * Adding, removing or retyping a field changes it, and bytes written before the change then
     * fail to deserialize with InvalidClassException.
     */
    public static class UserInfoBean implements Serializable {

        private String idcardHandHoldUrl;
        private String idcardBackUrl;
        private String assistantTeacherExperience;
        private String assistantTeacherLevel;
        private String userPhone;
        private String certificateUrl;
        private String registerType;
        private String idcardFontUrl;
        private String userPhotoUrl;
        private String userState;
        private String systemType;
        private String id;
        private String userLivingAddress;
        private String registerCode;
        private String userBirthday;
        private String registerDate;
        private String assistantTeacherName;
        private String lastLoginEquipment;
        private String selfIntroduction;
        private String userWxOpenid;
        private String idcardNumber;
        private String assistantTeacherSchool;
        private String accociatedId;
        private String loginNumber;
        private String lastLoginTime;
        private String userWxUnionid;
        private String comment;
        private String userGender;
        private String courseOpenSchedule;
        /**
         * Its element type implements Serializable, which serializing this list requires of every
         * element.
         */
        private List<AssistantTeacherStuffsBean> assistantTeacherStuffs;
        /**
         * Typed as List<Object>, so nothing checks what is stored. Serializing a UserInfoBean
         * throws NotSerializableException if any element here is not Serializable, and printing it
         * uses each element's own toString.
         */
        private List<Object> majorTeachers;

        public String getAccociatedId() {
            return accociatedId;
        }

        public String getAssistantTeacherExperience() {
            return assistantTeacherExperience;
        }

        public String getAssistantTeacherLevel() {
            return assistantTeacherLevel;
        }

        public String getAssistantTeacherName() {
            return assistantTeacherName;
        }

        public String getAssistantTeacherSchool() {
            return assistantTeacherSchool;
        }

        /**
         * Returns the stored list reference itself, so additions or removals by the caller change
         * this bean's list too. Returns null if the list was never set.
         */
        public List<AssistantTeacherStuffsBean> getAssistantTeacherStuffs() {
            return assistantTeacherStuffs;
        }

        public String getCertificateUrl() {
            return certificateUrl;
        }

        public String getComment() {
            return comment;
        }

        public String getCourseOpenSchedule() {
            return courseOpenSchedule;
        }

        /**
         * id is held as a String, while AssistantTeacherStuffsBean.assistantTeacherId is a Long.
         * Matching them needs a conversion such as Long.parseLong(id), which throws
         * NumberFormatException for a null or non-numeric string.
         */
        public String getId() {
            return id;
        }

        public String getIdcardBackUrl() {
            return idcardBackUrl;
        }

        public String getIdcardFontUrl() {
            return idcardFontUrl;
        }

        public String getIdcardHandHoldUrl() {
            return idcardHandHoldUrl;
        }

        public String getIdcardNumber() {
            return idcardNumber;
        }

        public String getLastLoginEquipment() {
            return lastLoginEquipment;
        }

        /**
         * Returned as the raw String; nothing in this class parses it into a date or time.
         */
        public String getLastLoginTime() {
            return lastLoginTime;
        }

        public String getLoginNumber() {
            return loginNumber;
        }

        /**
         * Like getAssistantTeacherStuffs, this hands the caller the live list, or null when unset.
         */
        public List<Object> getMajorTeachers() {
            return majorTeachers;
        }

        public String getRegisterCode() {
            return registerCode;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public String getRegisterType() {
            return registerType;
        }

        public String getSelfIntroduction() {
            return selfIntroduction;
        }

        public String getSystemType() {
            return systemType;
        }

        public String getUserBirthday() {
            return userBirthday;
        }

        public String getUserGender() {
            return userGender;
        }

        public String getUserLivingAddress() {
            return userLivingAddress;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserPhotoUrl() {
            return userPhotoUrl;
        }

        public String getUserState() {
            return userState;
        }

        public String getUserWxOpenid() {
            return userWxOpenid;
        }

        public String getUserWxUnionid() {
            return userWxUnionid;
        }

        public void setAccociatedId(String accociatedId) {
            this.accociatedId = accociatedId;
        }

        public void setAssistantTeacherExperience(String assistantTeacherExperience) {
            this.assistantTeacherExperience = assistantTeacherExperience;
        }

        public void setAssistantTeacherLevel(String assistantTeacherLevel) {
            this.assistantTeacherLevel = assistantTeacherLevel;
        }

        public void setAssistantTeacherName(String assistantTeacherName) {
            this.assistantTeacherName = assistantTeacherName;
        }

        public void setAssistantTeacherSchool(String assistantTeacherSchool) {
            this.assistantTeacherSchool = assistantTeacherSchool;
        }

        /**
         * Stores the given list without copying it, so later changes to the caller's list are
         * visible through this bean.
         */
        public void setAssistantTeacherStuffs(List<AssistantTeacherStuffsBean> assistantTeacherStuffs) {
            this.assistantTeacherStuffs = assistantTeacherStuffs;
        }

        public void setCertificateUrl(String certificateUrl) {
            this.certificateUrl = certificateUrl;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCourseOpenSchedule(String courseOpenSchedule) {
            this.courseOpenSchedule = courseOpenSchedule;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdcardBackUrl(String idcardBackUrl) {
            this.idcardBackUrl = idcardBackUrl;
        }

        public void setIdcardFontUrl(String idcardFontUrl) {
            this.idcardFontUrl = idcardFontUrl;
        }

        public void setIdcardHandHoldUrl(String idcardHandHoldUrl) {
            this.idcardHandHoldUrl = idcardHandHoldUrl;
        }

        public void setIdcardNumber(String idcardNumber) {
            this.idcardNumber = idcardNumber;
        }

        public void setLastLoginEquipment(String lastLoginEquipment) {
            this.lastLoginEquipment = lastLoginEquipment;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        public void setLoginNumber(String loginNumber) {
            this.loginNumber = loginNumber;
        }

        /**
         * Accepts a list of any element type. The Serializable requirement is only enforced when
         * the object is actually serialized, not here.
         */
        public void setMajorTeachers(List<Object> majorTeachers) {
            this.majorTeachers = majorTeachers;
        }

        public void setRegisterCode(String registerCode) {
            this.registerCode = registerCode;
        }

        public void setRegisterDate(String registerDate) {
            this.registerDate = registerDate;
        }

        public void setRegisterType(String registerType) {
            this.registerType = registerType;
        }

        public void setSelfIntroduction(String selfIntroduction) {
            this.selfIntroduction = selfIntroduction;
        }

        public void setSystemType(String systemType) {
            this.systemType = systemType;
        }

        public void setUserBirthday(String userBirthday) {
            this.userBirthday = userBirthday;
        }

        public void setUserGender(String userGender) {
            this.userGender = userGender;
        }

        public void setUserLivingAddress(String userLivingAddress) {
            this.userLivingAddress = userLivingAddress;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setUserPhotoUrl(String userPhotoUrl) {
            this.userPhotoUrl = userPhotoUrl;
        }

        public void setUserState(String userState) {
            this.userState = userState;
        }

        public void setUserWxOpenid(String userWxOpenid) {
            this.userWxOpenid = userWxOpenid;
        }

        public void setUserWxUnionid(String userWxUnionid) {
            this.userWxUnionid = userWxUnionid;
        }

        /**
         * Concatenates all 31 fields in declaration order. A null String prints inside the quotes
         * as the text null, so an unset id appears as id='null'. Lists print through
         * List.toString, giving [] when empty and null when unset. AssistantTeacherStuffsBean has
         * no toString of its own, so its elements show as the class name followed by @ and a hash
         * code.
         */
        @Override
        public String toString() {
            return "UserInfoBean{" +
                    "idcardHandHoldUrl='" + idcardHandHoldUrl + '\'' +
                    ", idcardBackUrl='" + idcardBackUrl + '\'' +
                    ", assistantTeacherExperience='" + assistantTeacherExperience + '\'' +
                    ", assistantTeacherLevel='" + assistantTeacherLevel + '\'' +
                    ", userPhone='" + userPhone + '\'' +
                    ", certificateUrl='" + certificateUrl + '\'' +
                    ", registerType='" + registerType + '\'' +
                    ", idcardFontUrl='" + idcardFontUrl + '\'' +
                    ", userPhotoUrl='" + userPhotoUrl + '\'' +
                    ", userState='" + userState + '\'' +
                    ", systemType='" + systemType + '\'' +
                    ", id='" + id + '\'' +
                    ", userLivingAddress='" + userLivingAddress + '\'' +
                    ", registerCode='" + registerCode + '\'' +
                    ", userBirthday='" + userBirthday + '\'' +
                    ", registerDate='" + registerDate + '\'' +
                    ", assistantTeacherName='" + assistantTeacherName + '\'' +
                    ", lastLoginEquipment='" + lastLoginEquipment + '\'' +
                    ", selfIntroduction='" + selfIntroduction + '\'' +
                    ", userWxOpenid='" + userWxOpenid + '\'' +
                    ", idcardNumber='" + idcardNumber + '\'' +
                    ", assistantTeacherSchool='" + assistantTeacherSchool + '\'' +
                    ", accociatedId='" + accociatedId + '\'' +
                    ", loginNumber='" + loginNumber + '\'' +
                    ", lastLoginTime='" + lastLoginTime + '\'' +
                    ", userWxUnionid='" + userWxUnionid + '\'' +
                    ", comment='" + comment + '\'' +
                    ", userGender='" + userGender + '\'' +
                    ", courseOpenSchedule='" + courseOpenSchedule + '\'' +
                    ", assistantTeacherStuffs=" + assistantTeacherStuffs +
                    ", majorTeachers=" + majorTeachers +
                    '}';
        }
    }

    /**
     * Boxed Long and Integer fields stay null when a value is missing. Unboxing such a null, for
     * example assigning getState() to an int, throws NullPointerException. Like UserInfoBean, this
     * class declares no serialVersionUID, so the same structure-change rule applies.
     */
    public static class AssistantTeacherStuffsBean implements Serializable {

        private Long assistantTeacherId;
        private Long id;
        private Integer state;
        private Integer stuffOrder;
        private Integer stuffType;
        private String stuffUrl;

        public Long getAssistantTeacherId() {
            return assistantTeacherId;
        }

        public Long getId() {
            return id;
        }

        public Integer getState() {
            return state;
        }

        /**
         * Returned exactly as stored; nothing in this class sorts the stuffs list or checks it
         * against this value.
         */
        public Integer getStuffOrder() {
            return stuffOrder;
        }

        public Integer getStuffType() {
            return stuffType;
        }

        public String getStuffUrl() {
            return stuffUrl;
        }

        public void setAssistantTeacherId(Long assistantTeacherId) {
            this.assistantTeacherId = assistantTeacherId;
        }

        public void setId(Long id) {
            this.id = id;
        }

        /**
         * Accepts null, which getState then returns unchanged.
         */
        public void setState(Integer state) {
            this.state = state;
        }

        public void setStuffOrder(Integer stuffOrder) {
            this.stuffOrder = stuffOrder;
        }

        public void setStuffType(Integer stuffType) {
            this.stuffType = stuffType;
        }

        public void setStuffUrl(String stuffUrl) {
            this.stuffUrl = stuffUrl;
        }
    }
}
