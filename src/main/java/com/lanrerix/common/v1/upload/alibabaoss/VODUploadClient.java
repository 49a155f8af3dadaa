/*
 * Contract for the upload queue, implemented by VODUploadClientImpl. init supplies credentials and
 * a callback, addFile queues a local path with its endpoint, bucket and object key, and start,
 * pause, resume and stop drive the queue. The per-file calls take an index into listFiles, and
 * resumeWithToken replaces the credentials during a run.
 */
package com.lanrerix.common.v1.upload.alibabaoss;

import com.alibaba.sdk.android.oss.OSS;
import com.lanrerix.common.v1.upload.alibabaoss.model.OSSConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

import java.util.List;

/** A queue of files uploaded one after another with STS credentials. */
public interface VODUploadClient {
    void init(String accessKeyId, String accessKeySecret, String securityToken, String expiration, VODUploadCallback callback);

    void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration);

    void addFile(String filePath, String endpoint, String bucket, String object);

    List<UploadFileInfo> listFiles();

    OSSConfig getOSSConfig();

    OSS getOssClient();

    void start();

    void stop();

    void pause();

    void resume();

    void resumeFile(int index);

    void cancelFile(int index);

    void clearFiles();

    void deleteFile(int index);
}
