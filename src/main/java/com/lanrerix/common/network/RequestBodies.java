/*
 * Serializes a map to JSON with JsonUtils as a UTF-8 application/json body;
 * CommonParamsInterceptor passes such bodies through without adding the common params.
 */
package com.lanrerix.common.network;

import com.lanrerix.common.core.util.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public class RequestBodies {

    public static RequestBody toRequestBody (Map<String, Object> content) {
        return RequestBody.create(JsonUtils.toJson(content), MediaType.get("application/json;charset=utf-8"));
    }
}
