/*
 * Retrofit interface for the token endpoint: a bodiless POST whose reply arrives as an Observable
 * of AliOssTokenBean.
 */
package com.lanrerix.common.v1.upload.alibabaoss;

import com.lanrerix.common.v1.upload.alibabaoss.model.AliOssTokenBean;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface FileService {

    /**
     * 1、service：image 2、method：aliOssTokenService/getAliOssToken
     * 3、参数：无
     */
    @POST("image/aliOssTokenService/getAliOssToken")
    Observable<AliOssTokenBean> getAliOssToken();

}
