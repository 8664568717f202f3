package com.sylevo.sdk.net.http;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the URL and the form fields of one POST request. Every method returns this builder, so
 * calls chain in any order.
 */
public class PostFormBuilder {
    String url;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    Context context;
    boolean showProgress;
    String progressMsg;
    boolean showLog = true;

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /** Adds the form field {@code do}, the action the server dispatches on. */
    public PostFormBuilder addDo(String doValue) {
        return addParams("do", doValue);
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public PostFormBuilder isShowprogressDia(Context context, boolean show) {
        return isShowprogressDia(context, show, "加载中...");
    }

    /** Shows a LoadingDialog with msg on the given Activity while the request runs. */
    public PostFormBuilder isShowprogressDia(Context context, boolean show, String msg) {
        this.context = context;
        this.showProgress = show;
        this.progressMsg = msg;
        return this;
    }

    /** false: the request and its answer are not logged. */
    public PostFormBuilder showLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }
}
