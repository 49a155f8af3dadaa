/*
 * Base RxJava observer for BaseResponse streams that turns failures into toasts and passes results
 * to subclasses. onError sorts the throwable into an ErrorType or, for ApiException, a server
 * message. onNext treats code -1014 as a lost login. Both then call onFinish with whether an error
 * occurred. Subclasses implement onSuccess and may override onException(ErrorType), onFail and
 * onFinish.
 */
package com.lanrerix.common.network.callback;

import android.net.ParseException;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;
import com.lanrerix.common.BaseApp;
import com.lanrerix.common.network.interceptor.ApiException;
import com.lanrerix.common.core.util.LogUtils;
import com.lanrerix.common.utils.ToastUtil;
import com.lanrerix.common.v1.base.component.ExitBroadReceiverHelper;
import com.lanrerix.common.v1.model.entity.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T extends BaseResponse> implements Observer<T>{
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.debug("Net", e.getMessage()+"");
        // Order matters here: HttpException, a non-2xx status, is caught first.
        // SocketTimeoutException is an InterruptedIOException, so socket timeouts land in
        // CONNECT_TIMEOUT.
        if ((e instanceof HttpException)) {              //   HTTP错误
            onException(ErrorType.BAD_NETWORK, e);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {   //   连接错误
            onException(ErrorType.CONNECT_ERROR, e);
        } else if (e instanceof InterruptedIOException) { //  连接超时
            onException(ErrorType.CONNECT_TIMEOUT, e);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException
                || e instanceof MalformedJsonException) {  //  解析错误
            onException(ErrorType.PARSE_ERROR, e);
        }  else if (e instanceof ApiException) {
            // RxUtils.handleResult raises ApiException carrying the server's msg for any code
            // other than "200".
            onFail(e.getMessage());
        } else {
            onException(ErrorType.UNKNOWN_ERROR, e);
        }
        // This runs after every branch; onComplete never calls onFinish.
        onFinish(true);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T t) {
        // Streams passed through RxUtils.handleResult never bring -1014 here, because that code
        // becomes an ApiException. For other streams onSuccess is skipped, but onFinish(false)
        // still runs.
        if(TextUtils.equals("-1014", t.getCode())){
            Toast.makeText(BaseApp.mAppContext, "登录失效，请重新登录", Toast.LENGTH_SHORT).show();
            ExitBroadReceiverHelper.sendExitBroadcast(null);
        } else {
            onSuccess(t);
        }
        onFinish(false);
    }

    public void onException(ErrorType errorType, Throwable throwable) {
        switch (errorType){
            case PARSE_ERROR:
                ToastUtil.show("数据异常,请稍后再试");
                break;
            case CONNECT_ERROR:
                ToastUtil.show("连接错误,请稍后再试");
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.show("连接超时,请稍后再试");
                break;
            case BAD_NETWORK:
                // The cast relies on onError sending only HttpException as BAD_NETWORK; for
                // example, status 404 shows "连接错误(404),请稍后再试".
                ToastUtil.show(String.format("连接错误(%s),请稍后再试", ((retrofit2.HttpException)throwable).code()));
                break;
            case UNKNOWN_ERROR:
            default:
                ToastUtil.show("未知错误");
                break;
        }
        onException(errorType);
    }

    public void onException(ErrorType errorType) {}
    public void onFail(String message) {
        ToastUtil.show(message);
    }

    public void onFinish(boolean hasError){

    }

    public abstract void onSuccess(T t);

    public enum ErrorType {
        PARSE_ERROR,

        BAD_NETWORK,
        CONNECT_ERROR,
        CONNECT_TIMEOUT,

        UNKNOWN_ERROR
    }
}
