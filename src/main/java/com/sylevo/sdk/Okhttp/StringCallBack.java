/*
 * Adapts OkHttp callbacks to the main thread. The worker-thread callbacks pack a status into arg1
 * and text into obj. A handler on the main looper then calls onResponse(String) for 200 or onFail
 * with the code. Codes used: 1001 for a transport failure, 1000 for a missing or unreadable body
 * or for an exception thrown by a subclass handler, and otherwise the HTTP status.
 */
package com.sylevo.sdk.Okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

public abstract class StringCallBack implements Callback {
    /**
     * Holds the most recent failure; it is overwritten on each non-200 message.
     */
    private Exception exception;
    /**
     * Bound to the main looper explicitly, so the callback can be constructed on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // For a non-200 code, obj carries the error body or message and becomes the
                // exception text.
                if (msg.arg1 !=  200) {
                        if(msg.obj != null){
                            exception = new Exception((String) msg.obj);
                        }else{
                            exception = new Exception("网络异常！");
                        }
                        onFail(msg.arg1, exception);
                }else{
                    onResponse((String)msg.obj);
                }
            } catch (Exception exp) {
                // An exception thrown by the subclass's onResponse or onFail is reported here as
                // code 1000.
                onFail(1000 , exp);
            }
        }
    };

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = Message.obtain();
        message.obj = e.getMessage();
        message.arg1 = 1001;
        handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) {
        Message message = Message.obtain();
        try {
            // A 200 with a readable body goes to onResponse. A 404, for example, calls onFail(404)
            // with the error body as the exception message.
            if (response.code() == 200) {
                if (response.body() != null && response.isSuccessful()) {
                    message.obj  = response.body().string();
                    message.arg1 = 200;
                } else {
                    message.obj = "数据异常";
                    message.arg1 = 1000;
                }
            } else {
                if (response != null && response.body() != null) {
                    message.obj  = response.body().string();
                } else {
                    message.obj = "网络异常错误";
                }
                message.arg1 = response.code();
            }
        } catch (IOException e) {
            e.printStackTrace();
            message.obj  = "数据异常";
            message.arg1 = 1000;
        }
        if(handler != null) {
            handler.sendMessage(message);
        }
    }


    public abstract void onFail(int code, Exception e);

    public abstract void onResponse(String result);

    /**
     * Reparses only when the text contains a literal backslash-u, so JSONObject.toString writes
     * the escaped characters directly. Empty input, JSON arrays and invalid JSON come back
     * unchanged.
     */
    public String getResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return json;
        }
        if (!json.contains("\\u")) {// 检查内容编码 防止重复编码
            return json;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.toString();
        } catch (Exception e) {
            return json;
        }
    }
}
