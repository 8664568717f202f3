package com.sylevo.sdk.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.statistics.util.ToastUtils;

/**
 * Callback with default error handling: msg is shown as a toast, then the optional hooks run.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int code, String msg, String data) {
        Context ctx = context != null ? context : BaseInfo.gContext;
        if (ctx != null && !TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(ctx, msg);
        }
        onErrorAfterToast(code, msg, data);
    }

    @Override
    void onRetError(int code, String msg, String data, T bean, String url, String params) {
        onError(code, msg, data);
        if (bean != null) {
            onErrorJavaBean(bean);
        }
        onErrorData(code, msg, url, params);
    }

    /** Runs after the toast, for every error. */
    protected void onErrorAfterToast(int code, String msg, String data) {
    }

    /** An answer with ret != 1, bound to T. */
    protected void onErrorJavaBean(T bean) {
    }

    /** An answer with ret != 1, with the request URL and the form that got it. */
    public void onErrorData(int code, String msg, String url, String params) {
    }
}
