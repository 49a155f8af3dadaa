package com.lanrerix.common.network;

import com.lanrerix.common.util.JsonUtils;

import g.c0;
import g.x;

import java.util.Map;

public class RequestBodies {

    /**
     * Serialises the map to JSON and sends it with a UTF-8 JSON content type.
     */
    public static c0 toRequestBody (Map<String, Object> content) {
        return c0.create(JsonUtils.toJson(content), x.i("application/json;charset=utf-8"));
    }
}
