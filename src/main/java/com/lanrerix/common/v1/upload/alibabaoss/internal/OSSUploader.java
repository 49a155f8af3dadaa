/*
 * Contract for an uploader: init takes the OSSConfig and the listener that receives progress,
 * success, failure, token-expiry and retry events, and start begins one new file upload that may
 * throw FileNotFoundException.
 */
package com.lanrerix.common.v1.upload.alibabaoss.internal;

import com.alibaba.sdk.android.oss.OSS;
import com.lanrerix.common.v1.upload.alibabaoss.model.OSSConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

import java.io.FileNotFoundException;

public interface OSSUploader {
    /**
     * 上传初始化
     */
    void init(OSSConfig config, OSSUploadListener uploadListener);

    /**
     * 开始一次新的上传
     */
    void start(UploadFileInfo uploadFileInfo) throws FileNotFoundException;

    /**
     * resume, pause and cancel take no arguments, so they act on the upload that start began.
     */
    void resume();

    void pause();

    void cancel();

    OSS getOssClient();
}
