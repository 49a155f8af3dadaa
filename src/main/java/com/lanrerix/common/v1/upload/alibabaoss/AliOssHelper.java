/*
 * Queues files for upload to OSS buckets through a VODUploadClient, and fetches STS credentials
 * over HTTP to give that client. create builds an instance and calls init, which sets OSS logging,
 * builds the client, settles the callback, then requests a token. The client's own init runs only
 * inside that request's onSuccess, so queueing, start and URL presigning depend on the token
 * having arrived first. The remaining methods forward to mClient, and some of them log the queue
 * contents.
 */
package com.lanrerix.common.v1.upload.alibabaoss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.lanrerix.common.BaseApp;
import com.lanrerix.common.core.config.AppConfig;
import com.lanrerix.common.network.RetrofitFactory;
import com.lanrerix.common.network.callback.BaseObserver;
import com.lanrerix.common.network.callback.RxUtils;
import com.lanrerix.common.v1.upload.alibabaoss.model.AliOssTokenBean;
import com.lanrerix.common.v1.upload.alibabaoss.model.OSSConfig;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;
import com.lanrerix.common.v1.upload.alibabaoss.model.VodInfo;

import java.util.List;

public class AliOssHelper {
    /**
     * Bucket names meant for the three-argument add; the bucket field defaults to the second one.
     */
    public static final String VFUNERROR1 = "vfun-error-1";
    public static final String VFUNVIDEO1 = "vfun-video-1";
    /**
     * Endpoint sent with every file queued through either add overload; nothing here reassigns it.
     */
    private String endpoint = "oss-cn-shanghai.aliyuncs.com";
    /**
     * Bucket used by the two-argument add and by getUrl; nothing in this class reassigns it, so it
     * stays VFUNVIDEO1.
     */
    private String bucket = VFUNVIDEO1;
    private VODUploadClient mClient;
    private VODUploadCallback mCallback;

    /**
     * Constructs and initializes in one step, but the returned helper may still be waiting for its
     * token because init only starts the request.
     */
    public static AliOssHelper create(String url, boolean logDebug, VODUploadCallback callback) {
        AliOssHelper aliOss = new AliOssHelper();
        aliOss.init(url, logDebug, callback);
        return aliOss;
    }

    /**
     * Builds a FileService for the given base url and posts the token request through the shared
     * network transform; init and both token-expired handlers reuse it.
     */
    public static void getAliOssToken(String url, BaseObserver observer) {
        RetrofitFactory.create(FileService.class, url)
                .getAliOssToken()
                .compose(RxUtils.applyNetworkTransform())
                .subscribe(observer);
    }

    /**
     * Must run before any other instance method, since each of them dereferences mClient, which is
     * assigned only here.
     */
    public void init(String url, boolean logDebug, VODUploadCallback callback) {
        if (logDebug) {
            OSSLog.enableLog();
        } else {
            OSSLog.disableLog();
        }
        mCallback = callback;
        // 创建VODUploadClientImpl
        mClient = new VODUploadClientImpl(BaseApp.mAppContext);
        // With no caller callback, one that only logs is built, and its token-expired handler
        // captures url and mClient to fetch new credentials and resume. A BaseVODUploadCallback
        // instead gets url and mClient injected so its own expiry handler can refresh; any other
        // callback is used as is.
        if (mCallback == null) {
            mCallback = new VODUploadCallback() {
                @Override
                public boolean onUploadStarted(UploadFileInfo info) {
                    OSSLog.logError("onUploadStarted ------------- ");
                    return true;
                }

                @Override
                public void onUploadTokenExpired(final UploadFileInfo info) {
                    OSSLog.logError("onExpired ------------- ");
                    getAliOssToken(url, new BaseObserver<AliOssTokenBean>() {
                        @Override
                        public void onSuccess(AliOssTokenBean bean) {
                            AliOssTokenBean.AliOssToken data = bean.getData();
                            // 刷新sts token
                            mClient.resumeWithToken(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken(), data.getExpiration());
                        }
                    });
                }

                @Override
                public void onUploadFailed(UploadFileInfo info, String code, String message) {
                    OSSLog.logError("onfailed ------------------ " + info.getFilePath() + " " + code + " " + message);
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
            };
        } else if (mCallback instanceof BaseVODUploadCallback) {
            ((BaseVODUploadCallback) mCallback).setUrl(url);
            ((BaseVODUploadCallback) mCallback).setClient(mClient);
        }
        // The client gets its credentials and the callback only here, so mCallback must be settled
        // above before this request is made.
        getAliOssToken(url, new BaseObserver<AliOssTokenBean>() {
            @Override
            public void onSuccess(AliOssTokenBean bean) {
                AliOssTokenBean.AliOssToken data = bean.getData();
                // 初始化VodUploadClient
                mClient.init(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken(), data.getExpiration(), mCallback);
            }
        });
    }

    /**
     * @param bucket    vfun-video-1 或者vfun-error-1
     * @param objectKey 文件在 bucket 中的对象名
     */
    public void add(String filePath, String bucket, String objectKey) {
        //添加上传的文件。
        mClient.addFile(filePath, endpoint, bucket, objectKey);
        OSSLog.logDebug("添加了一个文件：" + filePath);
    }

    /**
     * Same as the three-argument add, but it uses the bucket field, so the file goes to
     * VFUNVIDEO1.
     */
    public void add(String filePath, String objectKey) {
        //添加上传的文件。
        mClient.addFile(filePath, endpoint, bucket, objectKey);
        OSSLog.logDebug("添加了一个文件：" + filePath);
    }

    public OSSConfig getOSSConfig(){
        return mClient.getOSSConfig();
    }

    public OSS getOssClient(){
        return mClient.getOssClient();
    }

    /**
     * Presigns a public URL for the key in the bucket field, then passes it through
     * AppConfig.resolve; the bucket given to the three-argument add plays no part.
     */
    public String getUrl(String key) {
        return AppConfig.resolve(getOssClient().presignPublicObjectURL(bucket, key));
    }

    public void start() {
        mClient.start();
    }

    public void stop() {
        mClient.stop();
    }


    public void pause() {
        mClient.pause();
    }

    public void resume() {
        mClient.resume();
    }

    public void resumeFile(int index) {
        mClient.resumeFile(index);
    }

    public void cancelFile(int index) {
        mClient.cancelFile(index);
    }

    public void clear() {
        mClient.clearFiles();
        OSSLog.logDebug("列表大小为：" + mClient.listFiles().size());
    }

    public void delete(int index) {
        // The entry is read before deleteFile so its path can still be logged; the files that
        // remain are then logged one per line.
        UploadFileInfo file = mClient.listFiles().get(index);
        mClient.deleteFile(index);
        OSSLog.logDebug("删除了一个文件：" + file.getFilePath());
        for (UploadFileInfo fileInfo : mClient.listFiles()) {
            OSSLog.logDebug("file path:" + fileInfo.getFilePath() + ", endpoint: " + fileInfo.getEndpoint()
                    + ", bucket:" + fileInfo.getBucket() + ", object:" + fileInfo.getObject()
                    + ", status:" + fileInfo.getStatus());
        }
    }

    /**
     * Logs each queued file's endpoint, bucket, object and status, then queries mClient again for
     * the list it returns.
     */
    public List<UploadFileInfo> listFiles() {
        for (UploadFileInfo fileInfo : mClient.listFiles()) {
            OSSLog.logDebug("file path:" + fileInfo.getFilePath() + ", endpoint: " + fileInfo.getEndpoint()
                    + ", bucket:" + fileInfo.getBucket() + ", object:" + fileInfo.getObject()
                    + ", status:" + fileInfo.getStatus());
        }
        return mClient.listFiles();
    }


    /**
     * @param cateId   点播编号
     * @param title    标题
     * @param desc     描述
     * @param tags     视频标签
     * @param userData 用户自定义数据
     */
    public VodInfo getVodInfo(Integer cateId, String title, String desc, String coverUrl, List<String> tags, String userData) { //设置点播视频的信息。
        VodInfo vodInfo = new VodInfo();
        vodInfo.setCateId(cateId);
        vodInfo.setTitle(title);
        vodInfo.setDesc(desc);
        // isProcess is always true; the other fields copy the arguments as given, nulls included.
        vodInfo.setIsProcess(true);
        vodInfo.setCoverUrl(coverUrl);
        vodInfo.setTags(tags);
        vodInfo.setUserData(userData);
        return vodInfo;
    }

}
