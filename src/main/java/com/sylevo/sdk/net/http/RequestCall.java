/*
 * Turns a PostFormBuilder into a URL-encoded POST body, sends it through OkHttpManger and routes
 * the answer to a Callback. The constructor copies the builder and adds the appid, channelid and
 * user fields, so later changes to the builder do not reach a built call. execute shows an
 * optional loading dialog and posts the form; an answer or failure dismisses the dialog before
 * handle or fail runs. handle reads the JSON ret field: 1 goes to onNext with the Gson-bound bean,
 * any other value to onRetError, while empty, non-JSON or ret-less bodies go to fail, which logs,
 * reports and calls onError.
 */
package com.sylevo.sdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sylevo.TlSdk;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.Okhttp.DataCode;
import com.sylevo.sdk.Okhttp.HttpActionParams;
import com.sylevo.sdk.Okhttp.OkHttpManger;
import com.sylevo.sdk.Okhttp.StringCallBack;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.SDKUser;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.widget.LoadingDialog;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One built request: POSTs the form through OkHttpManger and hands the answer to a Callback on the
 * main thread.
 */
public class RequestCall {
    private static final String TAG = "RequestCall";
    private static final Gson GSON = new Gson();

    private final String url;
    private final String control;
    private final String form;
    private final Context context;
    private final boolean showProgress;
    private final String progressMsg;
    private final boolean showLog;

    RequestCall(PostFormBuilder builder) {
        this.url = builder.url;
        // Copies the builder's map so the fields added below never touch the builder; the
        // LinkedHashMap keeps insertion order in the encoded form.
        Map<String, String> params = new LinkedHashMap<String, String>(builder.params);
        addCommonParams(params);
        String action = params.get("do");
        // control names the action in error reports: the do field, else op, and null when neither
        // is set.
        this.control = action != null ? action : params.get("op");
        // Encoded once here, so every execute call sends and logs the same string.
        this.form = encode(params);
        this.context = builder.context;
        this.showProgress = builder.showProgress;
        this.progressMsg = builder.progressMsg;
        this.showLog = builder.showLog;
    }

    /** Fire and forget. */
    public void execute() {
        execute(null);
    }

    /**
     * callback may be null: answers are still logged and failures still reported, but nothing is
     * delivered.
     */
    public <T> void execute(final Callback<T> callback) {
        if (callback != null) {
            // Lets CallBackAdapter toast through the request's context; it stays null when
            // isShowprogressDia was not called.
            callback.context = context;
        }
        final LoadingDialog loading = showLoading();
        if (showLog) {
            Logger.i(TAG, "post " + url + " " + form);
        }
        // A one-element array so the anonymous callback can change it; once onResponse has run, a
        // later onFail is only logged, so that failure does not also reach onError.
        final boolean[] delivered = {false};
        try {
            OkHttpManger.getInstance().postAsynBackString(url, HttpActionParams.PostMethod, HttpActionParams.standardClient,
                    form, new StringCallBack() {
                        @Override
                        public void onFail(int code, Exception e) {
                            dismiss(loading);
                            if (delivered[0]) {
                                // thrown by the callback's own code after delivery
                                Logger.e(TAG, "callback of " + url + " failed: " + e);
                                return;
                            }
                            delivered[0] = true;
                            String detail = e == null ? null : e.getMessage();
                            // The code appears in both code and msg, e.g. code 500 gives msg
                            // 网络异常(500), with the exception message as detail.
                            fail(callback, code, "网络异常(" + code + ")", detail);
                        }

                        @Override
                        public void onResponse(String result) {
                            dismiss(loading);
                            delivered[0] = true;
                            handle(callback, getResult(result));
                        }
                    });
        } catch (final Exception e) {
            // If posting throws before the request starts, the failure is still delivered through
            // the main looper, as answers are.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss(loading);
                    fail(callback, DataCode.CODE_UNKNOWN_ERROR, "请求失败", String.valueOf(e));
                }
            });
        }
    }

    private <T> void handle(Callback<T> callback, String body) {
        if (showLog) {
            Logger.i(TAG, "answer " + url + " " + body);
        }
        if (TextUtils.isEmpty(body)) {
            fail(callback, DataCode.CODE_JSON_EMPTY, "数据为空", body);
            return;
        }
        int ret;
        String msg;
        try {
            JSONObject json = new JSONObject(body);
            // A valid JSON object without ret counts as malformed; a ret that is present but not
            // an int makes getInt throw and lands in the same catch.
            if (!json.has("ret")) {
                fail(callback, DataCode.CODE_JSON_ERROR, "数据格式错误", body);
                return;
            }
            ret = json.getInt("ret");
            // optString gives an empty string when msg is absent, so CallBackAdapter then shows no
            // toast.
            msg = json.optString("msg");
        } catch (Exception e) {
            fail(callback, DataCode.CODE_JSON_ERROR, "数据格式错误", body);
            return;
        }
        // The checks above run first so a null callback still gets malformed answers logged and
        // reported; only binding needs a callback.
        if (callback == null) {
            return;
        }
        T bean = null;
        // A bind failure is fatal only for ret 1; for any other ret, onRetError still runs with
        // bean null.
        try {
            bean = GSON.fromJson(body, callback.clazz);
        } catch (Exception e) {
            if (ret == 1) {
                fail(callback, DataCode.CODE_JSON_ANALYSIS_ERROR, "数据解析错误", body);
                return;
            }
        }
        if (ret == 1) {
            callback.onNext(bean);
        } else {
            // form is the encoded body, so onErrorData sees the exact request string, added fields
            // included.
            callback.onRetError(ret, msg, body, bean, url, form);
        }
    }

    /** Transport and parse failures: reported to the error log, then onError. */
    private <T> void fail(Callback<T> callback, int code, String msg, String detail) {
        // The report text is code, msg and detail joined by spaces; a null detail appears as the
        // word null.
        Logger.e(TAG, "fail " + url + " code=" + code + " " + detail);
        if (url != null) {
            LogReportUtils.getDefault().errorReport(url, control, code + " " + msg + " " + detail);
        }
        if (callback != null) {
            callback.onError(code, msg, detail);
        }
    }

    /**
     * Fields the caller set are kept and null values are skipped, so none of these ever carries
     * the word null.
     */
    private static void addCommonParams(Map<String, String> params) {
        putIfAbsent(params, "appid", BaseInfo.gAppId);
        putIfAbsent(params, "channelid", BaseInfo.gChannelId);
        SDKUser user = TlSdk.getInstance().getUser();
        if (user != null) {
            putIfAbsent(params, "uid", user.getUserID());
            putIfAbsent(params, "uname", user.getUsername());
            putIfAbsent(params, "sessionid", user.getSessionid());
        }
    }

    private static void putIfAbsent(Map<String, String> params, String key, String value) {
        if (!params.containsKey(key) && value != null) {
            params.put(key, value);
        }
    }

    /**
     * Builds form-urlencoded text: each key and value UTF-8 percent-encoded, pairs joined by &,
     * e.g. do=pay and name "a b" give do=pay&name=a+b; an empty map gives "". Values are never
     * null, since addParams and putIfAbsent store none.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private LoadingDialog showLoading() {
        // A dialog needs a live window, so there is none without an Activity that is still
        // running.
        if (!showProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        final LoadingDialog loading = new LoadingDialog();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                loading.showCustomDialogForLoading((Activity) context, progressMsg);
            }
        };
        // On the main thread the dialog is shown before the request is posted; from any other
        // thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
        return loading;
    }

    private static void dismiss(LoadingDialog loading) {
        // Null means showLoading showed nothing.
        if (loading != null) {
            try {
                loading.cancelCustomDialogForLoading();
            } catch (Exception e) {
                // the Activity is already gone
            }
        }
    }
}
