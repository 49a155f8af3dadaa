package com.lanrerix.common.v1.upload.alibabaoss;

import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

/**
 * 文件上传回调
 */
public interface VODUploadCallback {
    /**
     * 上传开始时的回调
     */
    boolean onUploadStarted(UploadFileInfo info);

    /**
     * 文件上传成功时的回调
     */
    void onUploadSucceed(UploadFileInfo info);


    /**
     * 文件上传失败时的回调
     */
    void onUploadFailed(UploadFileInfo info, String code, String message);

    /**
     * 上传进度的回调
     */
    void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    /**
     * STS token过期的回调，需要刷新STS token
     */
    void onUploadTokenExpired(UploadFileInfo info);

    /**
     * 文件上传重试的回调
     */
    void onUploadRetry(UploadFileInfo info, String code, String message);

    /**
     * 文件上传重试后恢复时的回调
     */
    void onUploadRetryResume(UploadFileInfo info);
}
