/*
 * Keeps every queued file as an UploadFileInfo whose status is the only record of its progress.
 * next picks the first INIT file, marks it UPLOADING and hands it to the OSSUploader. finish
 * records the result, calls the callback and moves on while state is STARTED. Uploader events go
 * through Listener, which reposts them to the main looper.
 */
package com.lanrerix.common.v1.upload.alibabaoss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.OSS;
import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.common.VodUploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.exception.VODErrorCode;
import com.lanrerix.common.v1.upload.alibabaoss.internal.OSSUploadListener;
import com.lanrerix.common.v1.upload.alibabaoss.internal.OSSUploader;
import com.lanrerix.common.v1.upload.alibabaoss.internal.OSSUploaderImpl;
import com.lanrerix.common.v1.upload.alibabaoss.model.OSSConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the queued files one at a time through the OSSUploader; every callback comes on the
 * main thread, after the file's status is set. A start before the credentials arrive waits for
 * init.
 */
public class VODUploadClientImpl implements VODUploadClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final OSSUploader uploader;
    private OSSConfig config;
    private VODUploadCallback callback;
    private VodUploadStateType state = VodUploadStateType.INIT;
    /**
     * The file being uploaded, or null when idle; Listener compares against it to drop events that
     * arrive after a stop, cancel or delete.
     */
    private UploadFileInfo current;

    public VODUploadClientImpl(Context context) {
        uploader = new OSSUploaderImpl(context);
    }

    @Override
    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expiration, VODUploadCallback callback) {
        this.callback = callback;
        resumeWithToken(accessKeyId, accessKeySecret, securityToken, expiration);
    }

    @Override
    public void resumeWithToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        // Each new token rebuilds the config and re-inits the uploader, which drops its cached OSS
        // client. A running queue then either picks its first file or re-sends the current one
        // with the fresh credentials.
        config = new OSSConfig(accessKeyId, accessKeySecret, securityToken, expiration);
        uploader.init(config, new Listener());
        if (state == VodUploadStateType.STARTED && current == null) {
            next();
        } else if (state == VodUploadStateType.STARTED) {
            uploader.resume();
        }
    }

    @Override
    public void addFile(String filePath, String endpoint, String bucket, String object) {
        UploadFileInfo info = new UploadFileInfo();
        info.setFilePath(filePath);
        info.setEndpoint(endpoint);
        info.setBucket(bucket);
        info.setObject(object);
        info.setStatus(UploadStateType.INIT);
        files.add(info);
    }

    @Override
    public List<UploadFileInfo> listFiles() {
        return files;
    }

    @Override
    public OSSConfig getOSSConfig() {
        return config;
    }

    @Override
    public OSS getOssClient() {
        return uploader.getOssClient();
    }

    @Override
    public void start() {
        // With no config yet, only the state is set. resumeWithToken later sees STARTED with no
        // current file and calls next.
        state = VodUploadStateType.STARTED;
        if (config != null && current == null) {
            next();
        }
    }

    @Override
    public void stop() {
        // The current file goes back to INIT, so a later start uploads it again from the
        // beginning.
        state = VodUploadStateType.STOPED;
        uploader.cancel();
        if (current != null) {
            current.setStatus(UploadStateType.INIT);
            current = null;
        }
    }

    @Override
    public void pause() {
        state = VodUploadStateType.PAUSED;
        // The uploader cancels its task on pause, and resume re-sends the whole file rather than
        // continuing a partial upload.
        uploader.pause();
        if (current != null) {
            current.setStatus(UploadStateType.PAUSED);
        }
    }

    @Override
    public void resume() {
        state = VodUploadStateType.STARTED;
        if (current != null) {
            current.setStatus(UploadStateType.UPLOADING);
            uploader.resume();
        } else {
            start();
        }
    }

    @Override
    public void resumeFile(int index) {
        // Only marks the file INIT; it is uploaded when next() later scans the queue, not right
        // away.
        files.get(index).setStatus(UploadStateType.INIT);
    }

    @Override
    public void cancelFile(int index) {
        UploadFileInfo info = files.get(index);
        // Cancelling the current file clears current without calling next, so the queue stays idle
        // until start or resume.
        if (info == current) {
            uploader.cancel();
            current = null;
        }
        info.setStatus(UploadStateType.CANCELED);
    }

    @Override
    public void clearFiles() {
        for (int i = files.size() - 1; i >= 0; i--) {
            deleteFile(i);
        }
    }

    @Override
    public void deleteFile(int index) {
        UploadFileInfo info = files.remove(index);
        if (info == current) {
            uploader.cancel();
            current = null;
        }
        info.setStatus(UploadStateType.DELETED);
    }

    private void next() {
        current = null;
        // Takes the first INIT file in list order; files in any other status are skipped.
        for (UploadFileInfo info : files) {
            if (info.getStatus() == UploadStateType.INIT) {
                current = info;
                break;
            }
        }
        if (current == null) {
            // An empty scan ends the run: state becomes FINISHED, so later resumeWithToken calls
            // restart nothing.
            state = VodUploadStateType.FINISHED;
            return;
        }
        current.setStatus(UploadStateType.UPLOADING);
        // A callback returning false leaves the file current and UPLOADING without sending it.
        if (callback != null && !callback.onUploadStarted(current)) {
            return;
        }
        try {
            uploader.start(current);
        } catch (FileNotFoundException e) {
            // A missing local file fails straight away through finish, which moves on to the next
            // file.
            finish(current, VODErrorCode.FILE_NOT_EXIST, e.getMessage());
        }
    }

    private void finish(UploadFileInfo info, String code, String message) {
        info.setStatus(code == null ? UploadStateType.SUCCESS : UploadStateType.FAIlURE);
        if (code == null) {
            callback.onUploadSucceed(info);
        } else {
            callback.onUploadFailed(info, code, message);
        }
        // Advances only when the finished file is still current and the run was not paused or
        // stopped.
        if (info == current && state == VodUploadStateType.STARTED) {
            next();
        }
    }

    private class Listener implements OSSUploadListener {
        private void post(Runnable r) {
            // Compares the file that was current when the uploader called in with current when the
            // action runs; a stop, cancel or delete in between drops the action.
            final UploadFileInfo info = current;
            main.post(() -> {
                if (info != null && info == current) {
                    r.run();
                }
            });
        }

        @Override
        public void onUploadProgress(long currentSize, long totalSize) {
            post(() -> callback.onUploadProgress(current, currentSize, totalSize));
        }

        @Override
        public void onUploadSucceed() {
            post(() -> finish(current, null, null));
        }

        @Override
        public void onUploadFailed(String code, String message) {
            post(() -> finish(current, code, message));
        }

        @Override
        public void onUploadTokenExpired() {
            post(() -> callback.onUploadTokenExpired(current));
        }

        @Override
        public void onUploadRetryResume() {
            post(() -> callback.onUploadRetryResume(current));
        }

        @Override
        public void onUploadRetry(String code, String message) {
            post(() -> callback.onUploadRetry(current, code, message));
        }
    }
}
