package com.lanrerix.common.v1.upload.alibabaoss.internal;

/**
 * Same events as OSSUploadCallback plus retry notices: onUploadRetry while retrying after an
 * error, and onUploadRetryResume once the upload recovers.
 */
public interface OSSUploadListener {

    /**
     * 上传进度回调
     * @param currentSize
     * @param totalSize
     */
    void onUploadProgress(long currentSize, long totalSize);

    /**
     * 上传步骤成功
     */
    void onUploadSucceed();

    /**
     * 上传失败
     * @param code
     * @param message
     */
    void onUploadFailed(String code, String message);

    /**
     * 上传密钥过期通知，客户端需设置新的密钥
     */
    void onUploadTokenExpired();

    /**
     * 上传恢复通知
     */
    void onUploadRetryResume();

    /**
     * 上传重试中通知
     */
    void onUploadRetry(String code, String message);
}
