package com.lanrerix.teacher.assistant;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrerix.common.BaseApp;

import java.io.File;
import java.nio.file.Files;

/** Calls at the stand-in server for checking what the screens saved, and small local files. */
public abstract class LessonTestSupport extends AppTestSupport {

    public static JsonObject api(String path, String json) throws Exception {
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/" + path)
                .post(okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public static byte[] download(String url) throws Exception {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.code() == 200 ? response.body().bytes() : null;
        }
    }

    public static JsonObject detail(long courseId) throws Exception {
        return api("courseSchedule/courseScheduleService/getDetail", "{\"courseScheduleId\":" + courseId + "}").getAsJsonObject("data");
    }

    public static File file(String name, String text) throws Exception {
        File file = new File(BaseApp.mAppContext.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
