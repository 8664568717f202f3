/*
 * Looks up device ids on its own HandlerThread with a time limit, and reports either the ids from
 * OAIDManager's helper or three empty strings to the callback. After start(), onLooperPrepared
 * creates the handler and posts a search message. The search schedules the first timeout tick and
 * asks the helper for ids. Whichever finishes first, the helper's answer or the limit, calls
 * removeMessages, which nulls the handler and quits the thread, so a helper answer arriving after
 * the timeout is dropped.
 */
package com.sylevo.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sylevo.manager.OAIDManager;
import com.sylevo.sdk.log.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MDIDHelper extends HandlerThread {

    private Context context;
    private OAIDManager.MDIDCallBack mMDIDCallBack;
    /**
     * The first tick comes 3000 ms after the search, and each tick adds 100 and reschedules 100 ms
     * later. The count first exceeds 2000 on the 21st tick, about 5000 ms after the search.
     */
    private final long TIME_LIMIT = 2000;/*总时间限制*/
    private long TIME_COUNT = 0;/*计时循环*/
    private long TIME_COUNT_UNIT = 100;/*计时一次延迟循环*/
    private String TAG="MDIDHelper";

    private Handler handler;

    @Retention(value= RetentionPolicy.CLASS)
    public @interface RenderMDIDMSG {
        int MSG_TIME_COUNT = 0X100;
        int MSG_MDID_SEARCH = 0X101;
    }


    public MDIDHelper(Activity context, OAIDManager.MDIDCallBack callBack) {
        super("MDID_THREAD");
        this.context = context;
        this.mMDIDCallBack = callBack;
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        Logger.i(TAG, "onLooperPrepared: ");

        if (handler == null) {
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Logger.i(TAG, "handleMessage: " + msg.what);
                    switch (msg.what) {
                        case RenderMDIDMSG.MSG_TIME_COUNT:
                            TIME_COUNT = TIME_COUNT + TIME_COUNT_UNIT;
                            // MDIDHelper.this is required because inside the Handler subclass an
                            // unqualified sendMessage would resolve to Handler's own one-argument
                            // method.
                            if (TIME_COUNT > TIME_LIMIT)
                                onFail();
                            else
                                MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, TIME_COUNT_UNIT);
                            break;
                        case RenderMDIDMSG.MSG_MDID_SEARCH:
                            // 超时机制
                            MDIDHelper.this.sendMessage(RenderMDIDMSG.MSG_TIME_COUNT, 3000);
                            getDeviceIds(context);
                            break;
                        default:
                            break;
                    }
                }

            };
            // Posted with no delay, so the lookup begins as soon as the looper runs.
            sendMessage(RenderMDIDMSG.MSG_MDID_SEARCH, 0);
        }
    }

    private void onFail() {
        removeMessages();
        if (mMDIDCallBack != null)
            mMDIDCallBack.MDIDValid("", "", "");
    }

    private void sendMessage(int key, long delay) {
        if (handler != null)
            handler.sendEmptyMessageDelayed(key, delay);
    }

    /**
     * Drops every pending tick and search, nulls the handler and quits the looper. The null
     * handler makes sendMessage a no-op and tells the helper callback that a result was already
     * reported.
     */
    private void removeMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            quit();
            Logger.d("MDIDHelper thread quit");
        }
    }

    /**
     * 获取相关ID
     */
    public void getDeviceIds(Context context) {
        OAIDManager.IOaidHelper oaidHelper = OAIDManager.getInstance().getOaidHelper();
        Logger.i(TAG, "getDeviceIds: oaidHelper=" + oaidHelper);
        // With no helper registered, failure is reported at once on this thread.
        if (oaidHelper != null) {
            oaidHelper.getOaid(context, new OAIDManager.MDIDCallBack() {
                @Override
                public void MDIDValid(String oaid, String vaid, String aaid) {
                    Logger.i(TAG, "MDIDValid: oaid=" + oaid + " vaid= " + vaid + " aaid= " + aaid);
                    if (handler == null) { // the time limit has already reported empty ids
                        return;
                    }
                    removeMessages();
                    if (mMDIDCallBack != null)
                        mMDIDCallBack.MDIDValid(oaid, vaid, aaid);
                }
            });
        } else {
            onFail();
        }
    }

}
