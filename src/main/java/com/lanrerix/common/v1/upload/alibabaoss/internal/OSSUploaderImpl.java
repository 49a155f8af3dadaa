/*
 * Wraps one OSS client and at most one PutObject task. start checks the local file, builds or
 * reuses a client for the file's endpoint and sends the whole file asynchronously. Progress and
 * the outcome go to the listener from the SDK's callbacks. pause and cancel both cancel the task,
 * and resume re-sends the remembered file from the start.
 */
package com.lanrerix.common.v1.upload.alibabaoss.internal;

import android.content.Context;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanrerix.common.core.config.AppConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.OSSConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One file at a time with a PUT through the OSS SDK. An endpoint without a scheme is taken as
 * http and, like every server address, pointed at the configured server (AppConfig); an
 * address by IP is used path-style with its own Host header.
 */
public class OSSUploaderImpl implements OSSUploader {
    private final Context context;
    private OSSConfig config;
    private OSSUploadListener listener;
    private OSS oss;
    private String ossEndpoint;
    private OSSAsyncTask<PutObjectResult> task;
    private UploadFileInfo file;

    public OSSUploaderImpl(Context context) {
        this.context = context;
    }

    @Override
    public void init(OSSConfig config, OSSUploadListener uploadListener) {
        this.config = config;
        this.listener = uploadListener;
        // Dropping the client forces the next call to build one with the new credentials.
        oss = null;
    }

    @Override
    public void start(UploadFileInfo uploadFileInfo) throws FileNotFoundException {
        // A path that is missing or is a directory fails before any state changes, so file and
        // task keep their previous values.
        if (!new File(uploadFileInfo.getFilePath()).isFile()) {
            throw new FileNotFoundException(uploadFileInfo.getFilePath());
        }
        file = uploadFileInfo;
        OSS client = client(uploadFileInfo.getEndpoint());
        PutObjectRequest request = new PutObjectRequest(file.getBucket(), file.getObject(), file.getFilePath());
        request.setProgressCallback((r, current, total) -> listener.onUploadProgress(current, total));
        task = client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest r, PutObjectResult result) {
                listener.onUploadSucceed();
            }

            @Override
            public void onFailure(PutObjectRequest r, ClientException clientException, ServiceException serviceException) {
                // A 403 status or a SecurityTokenExpired code is reported as token expiry rather
                // than failure, so the caller can supply new credentials through resumeWithToken.
                if (serviceException != null && (serviceException.getStatusCode() == 403
                        || "SecurityTokenExpired".equals(serviceException.getErrorCode()))) {
                    listener.onUploadTokenExpired();
                } else if (serviceException != null) {
                    listener.onUploadFailed(serviceException.getErrorCode(), serviceException.getRawMessage());
                } else if (clientException != null && !clientException.isCanceledException()) {
                    // Client errors from a cancelled task are not reported, so pause and cancel
                    // never surface as failures; when both exceptions are null, nothing is
                    // reported either.
                    listener.onUploadFailed(UploaderErrorCode.CLIENT_EXCEPTION, clientException.getMessage());
                }
            }
        });
    }

    @Override
    public void resume() {
        // Does nothing before the first start. Otherwise a new PUT of the same file replaces the
        // task, and a file that has vanished is reported as a client error.
        if (file != null) {
            try {
                start(file);
            } catch (FileNotFoundException e) {
                listener.onUploadFailed(UploaderErrorCode.CLIENT_EXCEPTION, e.getMessage());
            }
        }
    }

    @Override
    public void pause() {
        cancel();
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public OSS getOssClient() {
        return client(file != null ? file.getEndpoint() : ossEndpoint);
    }

    private OSS client(String endpoint) {
        // A client is reused only while the credentials are unchanged and the endpoint string is
        // identical; any other endpoint rebuilds it.
        if (oss == null || !endpoint.equals(ossEndpoint)) {
            // A bare host such as a.b.c gets an http scheme, while one starting with http, which
            // includes https, is kept as given.
            String url = AppConfig.resolve(endpoint.startsWith("http") ? endpoint : "http://" + endpoint);
            ClientConfiguration conf = new ClientConfiguration();
            conf.setHttpDnsEnable(false);
            conf.setMaxErrorRetry(2);
            conf.setIpWithHeader(Uri.parse(url).getEncodedAuthority());
            oss = new OSSClient(context, url, new OSSStsTokenCredentialProvider(config.getAccessKeyId(),
                    config.getAccessKeySecret(), config.getSecurityToken()), conf);
            ossEndpoint = endpoint;
        }
        return oss;
    }
}
