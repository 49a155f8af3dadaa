package com.lanrerix.common.v1.upload.alibabaoss.internal;

/**
 * Callbacks for one upload step; after a token-expired notice the client must supply new
 * credentials before continuing.
 */
public interface OSSUploadCallback {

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
}
