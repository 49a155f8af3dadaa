/*
 * Describes one file upload: the local path, the endpoint, bucket and object it goes to, a mutable
 * UploadStateType status, free-form user data and an optional VodInfo. The equals overload
 * identifies an upload by location, so status, user data and VodInfo can change without making two
 * infos unequal. All other members are plain accessors with no checks.
 */
package com.lanrerix.common.v1.upload.alibabaoss.model;

import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.common.utils.StringUtil;

public class UploadFileInfo {
    private String filePath;
    private String endpoint;
    private String bucket;
    private String object;
    private UploadStateType status; //上传状态: 暂停，取消，上传中，成功，失败
    private String userData;

    private VodInfo vodInfo;

    /**
     * Returns true only when filePath, endpoint, bucket and object all match. Each field of the
     * argument must also be non-blank, so two infos that both have a null filePath still compare
     * false. This takes an UploadFileInfo, so it overloads Object.equals rather than overriding
     * it.
     */
    public boolean equals(UploadFileInfo uploadFileInfo) {
        if (uploadFileInfo == null) {
            return false;
        }
        if (StringUtil.isEmpty(uploadFileInfo.filePath) || !uploadFileInfo.filePath.equals(filePath)) {
            return false;
        }
        if (StringUtil.isEmpty(uploadFileInfo.endpoint) || !uploadFileInfo.endpoint.equals(endpoint)) {
            return false;
        }
        if (StringUtil.isEmpty(uploadFileInfo.bucket) || !uploadFileInfo.bucket.equals(bucket)) {
            return false;
        }
        if (StringUtil.isEmpty(uploadFileInfo.object) || !uploadFileInfo.object.equals(object)) {
            return false;
        }
        if (StringUtil.isEmpty(uploadFileInfo.object) || !uploadFileInfo.object.equals(object)) {
            return false;
        }
        return true;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getObject() {
        return object;
    }

    public UploadStateType getStatus() {
        return status;
    }

    public String getUserData() {
        return userData;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public void setStatus(UploadStateType status) {
        this.status = status;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public void setVodInfo(VodInfo vodInfo) {
        this.vodInfo = vodInfo;
    }
}
