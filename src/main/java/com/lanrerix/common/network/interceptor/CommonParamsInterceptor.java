package com.lanrerix.common.network.interceptor;

import g.b0;
import g.d0;
import g.s;
import g.v;
import g.w;
import g.y;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Adds the common params to every request: to the query for GET, or into the body for form and
 * multipart requests. Any other request passes through unchanged.
 */
public class CommonParamsInterceptor implements w {

    private v addCommonQuery(b0 original) {

        Map<String, String> params = CommonParams.getInstance().getCommonParams();
        //添加请求参数
        v.a urlBuilder = original.q().H();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.g(param.getKey(), param.getValue());
        }

        return urlBuilder.h();
    }

    private void addMultipartParams(y.a multipart) {
        Map<String, String> params = CommonParams.getInstance().getCommonParams();
        //添加请求参数
        for (Map.Entry<String, String> param : params.entrySet()) {
            multipart.a(param.getKey(), param.getValue());
        }
    }

    private void addFormParams(s.a form) {
        Map<String, String> params = CommonParams.getInstance().getCommonParams();

        //添加请求参数
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.a(param.getKey(), param.getValue());
        }
    }

    @Override
    public d0 intercept(a chain) throws IOException {
        b0 original = chain.request();

        b0.a requestBuilder;

        if (original.m().equals("GET")) {
            // Only GET requests get the params in the URL. Other methods rely on their body type.
            requestBuilder = original.n().D(addCommonQuery(original));
        }else if(original.f() instanceof s){
            //fixme 这边没有处理json数据
            s.a form = new s.a();
            s body = (s) original.f();
            // The existing fields are copied first, and the common ones are appended after them.
            for (int i = 0; i < body.e(); i++){
                form.a(body.b(i), body.f(i));
            }
            addFormParams(form);
            // The method stays the same; only the body is replaced.
            requestBuilder = original.n().p(original.m(), form.c());
        } else if (original.f() instanceof y) {
            List<y.c_2> parts = ((y)original.f()).g();
            y.a multipart = new y.a();
            multipart.g(y.j);
            // The original parts are kept in order, then one part is appended per common param.
            for (y.c_2 part : parts) {
                multipart.d(part);
            }
            addMultipartParams(multipart);
            requestBuilder = original.n().p(original.m(), multipart.f());
        } else {
            // Any other body, or no body, is forwarded without common params.
            requestBuilder = original.n();
        }

        b0 request = requestBuilder.b();
        return chain.e(request);
    }
}
