/*
 * Adds a PHPSESSID string, with getter and setter, to the common BaseResponse fields of a server
 * reply.
 */
package com.lanrerix.teacher.assistant.model.entity;

import com.lanrerix.common.v1.model.entity.BaseResponse;

/**
 * BasePHPSESSIDBean
 */

public class BasePHPSESSIDBean extends BaseResponse {

  private String PHPSESSID;

  public String getPHPSESSID() {
    return PHPSESSID;
  }

  public void setPHPSESSID(String PHPSESSID) {
    this.PHPSESSID = PHPSESSID;
  }


}
