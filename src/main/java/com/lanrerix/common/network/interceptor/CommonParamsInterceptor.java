/*
 * Adds CommonParams to outgoing requests where the request shape allows it. GET requests get them
 * as query parameters. Form and multipart bodies are rebuilt with the original fields first and
 * the common ones appended. Any other body, such as the JSON from RequestBodies, and non-GET
 * requests without a body go through unchanged.
 */
package com.lanrerix.common.network.interceptor;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CommonParamsInterceptor implements Interceptor {

    private HttpUrl addCommonQuery(Request original) {

        Map<String, String> params = CommonParams.getInstance().getCommonParams();
        //添加请求参数
        HttpUrl.Builder urlBuilder = original.url().newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // addQueryParameter appends, so a key already present in the URL ends up twice instead
            // of being replaced.
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }

        return urlBuilder.build();
    }

    private void addMultipartParams(MultipartBody.Builder multipart) {
        Map<String, String> params = CommonParams.getInstance().getCommonParams();
        //添加请求参数
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue());
        }
    }

    private void addFormParams(FormBody.Builder form) {
        Map<String, String> params = CommonParams.getInstance().getCommonParams();

        //添加请求参数
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        Request.Builder requestBuilder;

        if (original.method().equals("GET")) {
            requestBuilder = original.newBuilder().url(addCommonQuery(original));
        }else if(original.body() instanceof FormBody){
            //fixme 这边没有处理json数据
            FormBody.Builder form = new FormBody.Builder();
            FormBody body = (FormBody) original.body();
            // Original fields are copied before addFormParams runs, so the common ones come last;
            // a name sent in both appears twice.
            for (int i = 0; i < body.size(); i++){
                form.add(body.name(i), body.value(i));
            }
            addFormParams(form);
            // The rebuilt body keeps the original method, so a PUT form stays PUT.
            requestBuilder = original.newBuilder().method(original.method(), form.build());
        } else if (original.body() instanceof MultipartBody) {
            List<MultipartBody.Part> parts = ((MultipartBody)original.body()).parts();
            // The new builder gets its own boundary, and its type is set to FORM whatever the
            // original type was; the original parts are reused as they are.
            MultipartBody.Builder multipart = new MultipartBody.Builder();
            multipart.setType(MultipartBody.FORM);
            for (MultipartBody.Part part : parts) {
                multipart.addPart(part);
            }
            addMultipartParams(multipart);
            requestBuilder = original.newBuilder().method(original.method(), multipart.build());
        } else {
            requestBuilder = original.newBuilder();
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
