/*
 * Adds a PHPSESSID string and an is_buy flag to BaseResponse. is_buy is a primitive boolean, so it
 * reads false until set.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

public class RealDataorConfigBean extends BaseResponse {

    private String PHPSESSID;
    private boolean is_buy;

    public String getPHPSESSID() {
        return PHPSESSID;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public void setIs_buy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public void setPHPSESSID(String PHPSESSID) {
        this.PHPSESSID = PHPSESSID;
    }
}
