/*
 * A write-only set of optional video details: every field has a setter and none has a getter, and
 * the boxed Integer and Boolean let those fields stay null when unset. tags holds the caller's
 * list itself, so later changes to that list show through.
 */
package com.lanrerix.common.v1.upload.alibabaoss.model;

import java.util.List;

/** What a video upload is described with. */
public class VodInfo {
    private Integer cateId;
    private String title;
    private String desc;
    private Boolean isProcess;
    private String coverUrl;
    private List<String> tags;
    private String userData;

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsProcess(Boolean isProcess) {
        this.isProcess = isProcess;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }
}
