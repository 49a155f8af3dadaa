/*
 * Partial VODUploadCallback whose default handlers log each event, and whose token-expired handler
 * fetches fresh STS credentials and resumes the client. AliOssHelper.init fills url and client
 * through the setters when it receives an instance of this class. Subclasses override only the
 * events they need.
 */
package com.lanrerix.common.v1.upload.alibabaoss;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.core.util.JsonUtils;
import com.lanrerix.common.v1.upload.alibabaoss.model.AliOssTokenBean;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

public abstract class BaseVODUploadCallback implements VODUploadCallback {

    /**
     * The client that resumeWithToken is called on; it is null until setClient runs.
     */
    private VODUploadClient client;
    private String url;

    public VODUploadClient getClient() {
        return client;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean onUploadStarted(UploadFileInfo info) {
        OSSLog.logError("onUploadStarted ------------- ");
        return true;
    }

    @Override
    public void onUploadTokenExpired(UploadFileInfo info) {
        OSSLog.logError("onExpired ------------- ");
        // Posts to the token endpoint at the url set by setUrl, then passes the four credential
        // values to the client so the expired upload can continue.
        AliOssHelper.getAliOssToken(url, new BaseObserver<AliOssTokenBean>() {
            @Override
            public void onSuccess(AliOssTokenBean bean) {
                AliOssTokenBean.AliOssToken data = bean.getData();
                // 刷新sts token
                client.resumeWithToken(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken(), data.getExpiration());
            }
        });
    }

    @Override
    public void onUploadFailed(UploadFileInfo info, String code, String message) {
        // Serializes the whole UploadFileInfo to JSON for the log, while the other handlers log
        // only the path.
        OSSLog.logError("code:" + code + "message:" + message + ",info:" + JsonUtils.toJson(info));
    }

    @Override
    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
        OSSLog.logDebug("onProgress ------------------ " + info.getFilePath() + " " + uploadedSize + " " + totalSize);
    }

    @Override
    public void onUploadSucceed(UploadFileInfo info) {
        OSSLog.logDebug("onsucceed ------------------" + info.getFilePath());
    }

    @Override
    public void onUploadRetry(UploadFileInfo info, String code, String message) {
        OSSLog.logError("onUploadRetry ------------- ");
    }

    @Override
    public void onUploadRetryResume(UploadFileInfo info) {
        OSSLog.logError("onUploadRetryResume ------------- ");
    }

    public void setClient(VODUploadClient client) {
        this.client = client;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
