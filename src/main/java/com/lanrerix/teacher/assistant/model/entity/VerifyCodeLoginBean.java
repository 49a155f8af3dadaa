/*
 * Response body of a login by verification code: the BaseResponse fields plus one data object. The
 * accessors only store and return; data stays null until setData runs.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

public class VerifyCodeLoginBean extends BaseResponse {

    /**
     * Null until set, so callers must check it before reading userInfo or userType.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Pairs the same UserInfoBean used by LoginBean with a user type. userType is a primitive, so
     * a missing value reads as 0 and cannot be told apart from an explicit 0.
     */
    public static class DataBean {

        private LoginBean.UserInfoBean userInfo;
        private int userType;

        public LoginBean.UserInfoBean getUserInfo() {
            return userInfo;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserInfo(LoginBean.UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

    }
}
