/*
 * Reactive helpers for Retrofit calls: thread switching, a loading view tied to the life of a
 * subscription, and handleResult. handleResult turns a BaseResponse whose code is not "200" into
 * an ApiException error after showing its message. applyNetworkTransform composes these in the
 * order that keeps the toasts on the main thread.
 */
package com.lanrerix.common.network.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.lanrerix.common.BaseApp;
import com.lanrerix.common.network.interceptor.ApiException;
import com.lanrerix.common.v1.base.component.ExitBroadReceiverHelper;
import com.lanrerix.common.v1.model.entity.BaseResponse;
import com.lanrerix.common.v1.widget.loadView.LoadView;
import com.lanrerix.common.v1.widget.loadView.LoadViewFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxUtils {
    @SuppressWarnings("unused")
    public static <T> Observable<T> just(final T t) {
        // Emits t and then completes; if emitting throws, the exception goes to onError and is
        // printed rather than escaping create.
        return Observable.create(e -> {
            try {
                e.onNext(t);
                e.onComplete();
            } catch (Exception err) {
                e.onError(err);
                err.printStackTrace();
            }
        });
    }

    /**
     * 处理网络请求结果
     */
    public static <T extends BaseResponse> ObservableTransformer<T, T> handleResult() {
        return upstream -> upstream.flatMap(t -> {
            // normalizeResult only fills an empty msg, so the code compared below is still
            // t.getCode() as it was received.
            normalizeResult(t);
            String code = t.getCode();
            if (TextUtils.equals("200", code)) {
                return just(t);
            } else if(TextUtils.equals("-1014", code)) { //登出
                Toast.makeText(BaseApp.mAppContext, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
                ExitBroadReceiverHelper.sendExitBroadcast(code);
            }else {
                Toast.makeText(BaseApp.mAppContext, t.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Every code except "200", including -1014, fails the stream with the message, which
            // BaseObserver.onError hands to onFail.
            return Observable.error(new ApiException(t.getMsg()));
        });
    }

    /**
     * 是否是数字
     */
    public static boolean isNumeric(String text) {
        // Empty text returns false even though "[0-9]*" matches an empty string. Null text throws,
        // so callers must check for null first, as normalizeResult does. "-1014" returns false
        // because of the minus sign.
        if (text.length() > 0) {
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(text);
            return matcher.matches();
        }
        return false;
    }

    public static <T> ObservableTransformer<T, T> withDefaultLoading() {
        return withLoading(1);
    }

    public static <T> ObservableTransformer<T, T> withLoading(int loadingType) {
        // The LoadView is created once, when the transformer is built, so every stream composed
        // with the same transformer shares it; -1 means no loading view.
        LoadView loadView = (loadingType != -1) ? LoadViewFactory.create(loadingType) : null;
        return upstream -> loadView != null
                ?
                upstream.doOnSubscribe(disposable -> {
                    loadView.show();
                }).doOnTerminate(() -> {
                    loadView.hide();
                })
                :
                upstream;
    }

    public static <T> ObservableTransformer<T, T> withLoadingView(LoadView loadView) {
        return upstream -> loadView != null
                ?
                upstream.doOnSubscribe(disposable -> {
                    loadView.show();
                }).doOnTerminate(() -> {
                    loadView.hide();
                })
                :
                upstream;
    }

    public static void normalizeResult(BaseResponse response) {
        String code = response.getCode();
        // Example: the code "-1014" is not numeric, so the local code becomes "200" or "-200" from
        // getSuccess. It is used only to choose the default message below.
        if (code == null || code.trim().equals("") || !isNumeric(code)) {
            if (response.getSuccess()) {
                code = "200";
            } else {
                code = "-200";
            }
        }
        if (response.getMsg() == null || response.getMsg().trim().equals("")) {
            response.setMsg(code.equals("200") ? "成功" : "服务器繁忙，请稍候重试！");
        }
    }

    public static <T> ObservableTransformer<T, T> ioToMain() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T extends BaseResponse> ObservableTransformer<T, T> applyNetworkTransform() {
        // ioToMain comes first so that handleResult's flatMap, and its Toast calls, run after
        // observeOn on the main thread.
        return upstream -> upstream.compose(ioToMain())
                .compose(handleResult());
    }
}
