/*
 * Builds Retrofit clients and an upload helper against a server URL chosen by getServerUrl. The
 * default choice comes from getBaseUrl, while the TestServer methods always target the test server
 * whatever the build flag says.
 */
package com.lanrerix.teacher.assistant.network;

import com.lanrerix.common.network.RetrofitFactory;
import com.lanrerix.common.v1.upload.alibabaoss.AliOssHelper;
import com.lanrerix.common.v1.upload.alibabaoss.VODUploadCallback;
import com.lanrerix.teacher.assistant.BuildConfig;
import com.lanrerix.teacher.assistant.Constants;

/**
 * ServiceFactory
 */

public class ServiceFactory {

    public static TeacherCourseApi createTestServerApi() {
        return RetrofitFactory.create(
                TeacherCourseApi.class,
                getServerUrl(true));
    }

    public static CourseApi createCourseApi() {
        return RetrofitFactory.create(
                CourseApi.class,
                getBaseUrl());
    }

    public static CourseApi createCourseApiForServer(boolean isTestServer) {
        return RetrofitFactory.create(
                CourseApi.class,
                getServerUrl(isTestServer));
    }

    public static UserApi createUserApi() {
        return RetrofitFactory.create(
                UserApi.class,
                getBaseUrl());
    }

    public static AliOssHelper createAliOssHelper(VODUploadCallback cb) {
        return AliOssHelper.create(getBaseUrl(), BuildConfig.LOG_ENABLED, cb);
    }

    public static MessageApi createTestServerMessageApi() {
        return RetrofitFactory.create(
                MessageApi.class,
                getServerUrl(true));
    }

    /**
     * Uses LOG_ENABLED as the test-server switch: when it is false, as in BuildConfig, the
     * production URL is returned.
     */
    public static String getBaseUrl() {
        return getServerUrl(BuildConfig.LOG_ENABLED);
    }

    /**
     * Starts from the production URL and replaces it only when useTestServer is true; for example,
     * getServerUrl(false) returns PRODUCTION_SERVER_URL.
     */
    public static String getServerUrl(boolean useTestServer) {
        String result = Constants.ServerUrls.PRODUCTION_SERVER_URL;
        if (useTestServer) {
            result = Constants.ServerUrls.TEST_SERVER_URL;
        }
        return result;
    }
}
