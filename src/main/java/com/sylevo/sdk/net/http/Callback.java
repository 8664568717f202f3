package com.sylevo.sdk.net.http;

import android.content.Context;

/**
 * Receives one request's answer on the main thread. The JSON answer is bound to clazz with Gson.
 * ret == 1 goes to onNext; any other ret and every transport or parse failure go to onError.
 */
public abstract class Callback<T> {
    protected Class<T> clazz;
    /** The request's context (isShowprogressDia), null when none was given. */
    Context context;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T result);

    /**
     * @param code ret of the answer, or a DataCode / StringCallBack code
     * @param msg  msg of the answer, or a short error text
     * @param data the raw answer, or the error detail
     */
    protected abstract void onError(int code, String msg, String data);

    /**
     * An answer with ret != 1. bean is the answer bound to T (null when it does not fit), url and
     * params are the request that got it.
     */
    void onRetError(int code, String msg, String data, T bean, String url, String params) {
        onError(code, msg, data);
    }
}
