/*
 * Fans SDK events out to a list of report adapters and posts error logs to the SDK's error-log
 * endpoint. A lazily created shared instance holds the adapter list, which initLogReport builds
 * from the manifest entries found by ManifestParser. Until then the list is null and most dispatch
 * methods do nothing, while onCreateReport keeps its context and replays it once the adapters are
 * loaded. Each loaded adapter gets an observer that routes heartbeat messages either to a
 * UI-thread dialog, whose outcome is fed back to every adapter through setData, or to
 * CustomMsgBus. Login and payment failures bypass the adapters and go straight to the error-log
 * endpoint through HttpUtils.
 */
package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.base.model.HeartCallbackWraper;
import com.sylevo.module.ManifestParser;
import com.sylevo.sdk.account.custommsg.CustomMsgBus;
import com.sylevo.sdk.dialog.AuthenticationNoticeDialogn;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.HttpBaseResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.http.Callback;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * SDK上报中控类
 */
public class LogReportUtils {
    private static final String TAG = "LogReportUtils";


    /**
     * Values sent as the "type" parameter of error-log posts: onLoginErrorReport sends "1" and
     * doPayErrorReport sends "2".
     */
    public static final String LOGINERRORDATACODE="1";
    public static final String PAYERRORDATACODE="2";
    public static final String CRASHHANDLERCODE="3";


    private static LogReportUtils defaultInstance;

    /**
     * Creates the shared instance on first use; the second null check inside the class lock keeps
     * two threads that both saw null from each creating one.
     */
    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null)
                    defaultInstance = new LogReportUtils();
            }
        }
        return defaultInstance;
    }

    /**
     * Stays null until initLogReport runs, and each null-checked dispatcher below uses that to
     * skip work. Once set, it holds every parsed adapter, including any whose own initLogReport
     * threw.
     */
    private ArrayList<LogReportAdapter> reportSDK = null;

    /** The first Activity's onCreate when it came before initLogReport; the adapters get it once loaded. */
    private Context createdBeforeInit;

    /**
     * 下订单成功发给服务端
     */
    public void getOrderReport(PayParams params){
        // Each adapter is called in list order, and nothing is done when the adapters are not
        // loaded yet.
        if(reportSDK !=null){
            for(int i=0;i<reportSDK.size();i++){
                reportSDK.get(i).onGetOrderReport(params);
            }
        }
    }


    /**
     * ***************************************游戏事件统计**************************************************
     **/

    /**
     * Event 事件上报 Object 传递上报参数
     **/
    public void onEventReport(Object event) {
        // Unlike the silent dispatchers, this logs an error when the adapters are not loaded, and
        // the event is dropped.
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onEventReport(event);
            }
        } else {
            Logger.e("onEventReport() reportSDK is null");
        }
    }
    /**
     * Sends error details plus the current user name and id; the response body is ignored and a
     * failure is only logged.
     */
    public void errorReport(String url, String control,String error) {
        Logger.i(TAG, "errorReport: " + error);
        // Skips reports whose url is the error-log endpoint itself, which keeps an error about
        // that endpoint from being posted back to it.
        if(url.equals(BaseService.getURL_ERRORLOG())){
            return;
        }
        HttpUtils.getInstance().postERRORLOG_URL()
                .showLog(false)
                .addParams("url", url).addParams("content", error).addParams("control", control)
                .addParams("uname", TlSdk.getInstance().getUserName()).addParams("uid", TlSdk.getInstance().getUserId())
                .build()
                .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                    @Override
                    protected void onError(int code, String msg, String netReturnMsg) {
                        Logger.i(TAG, "onError: ");
                    }

                    @Override
                    protected void onNext(HttpBaseResult result) {
                    }
                });
    }


    //----------------------------------------------------分割线----------------------------------------------

    /**
     * ***************************************游戏注册统计********************************************
     **/
    public void onRegisterErrorReport(int action,String error){
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRegisterErrorReport(action,error);
            }
        }
    }


    /**
     * Returns null, empty or escape-free input unchanged. Only text containing a backslash-u
     * escape is parsed with JSONObject and written back out, and invalid JSON falls through
     * unchanged.
     */
    private String getErrorMsg(String json){
        if(TextUtils.isEmpty(json)){
            return json;
        }
        if(!json.contains("\\u")){//无需转unicode
            return json;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            json = jsonObject.toString();
        }catch (Exception e){
        }
        return json;
    }

    public void initLogReport(Context context) {
        initLogReportSDK(context);
    }

    private void initLogReportSDK(Context context) {
        // Loads the adapters declared in the manifest under "LogReportSDK". Calling initLogReport
        // again replaces the whole list.
        List<LogReportAdapter> list = new ManifestParser(context).parse("LogReportSDK");
        // The list is assigned before the adapters are initialised, so dispatch calls made during
        // their setup already reach the loaded adapters.
        reportSDK = new ArrayList<>();
        reportSDK.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            // Each adapter is initialised in its own try block, so one throwing adapter neither
            // stops the rest nor gets removed from the list.
            try {
                LogReportAdapter logReportAdapter = reportSDK.get(i);
                Logger.i(TAG, "initLogReportSDK: "+logReportAdapter.getClass().getName());
                logReportAdapter.initLogReport(context);
                setLogReportCallback(logReportAdapter);
            }catch (Exception e){
                Logger.i(TAG, e.getMessage()+"\n此为反射心跳或数据上报控件,反射失败属于逻辑业务,无需关注");
            }
        }
        // Replays an onCreateReport that came before the adapters existed, then clears it so it is
        // delivered only once.
        if (createdBeforeInit != null) {
            onCreateReport(createdBeforeInit);
            createdBeforeInit = null;
        }
    }

    /********重点**********/
    /**
     * 接受心跳(广播)
     * @param adapter
     */
    private void setLogReportCallback(LogReportAdapter adapter) {
        // Each adapter gets its own observer, so onJustOnline notifies only the adapter that
        // raised it.
        adapter.setDataCallback(new ILogReportObserver() {
            @Override
            public void onDataBack(Activity activity, HeartCallbackWraper wraper) {
                // A message missing either data or type is dropped.
                if(TextUtils.isEmpty(wraper.getData())||TextUtils.isEmpty(wraper.getType())){
                    return;
                }
                // Messages marked with thread name "main" are handled only when their type is
                // "fcm". All others are handled only when their type is "custom_msg", and any
                // other combination is ignored.
                if(wraper.getThreadName() !=null &&wraper.getThreadName().equals("main")) { //mainThread handle
                    Logger.i("msg from fcm heartbeat");

                    // Posts to the UI thread of TlSdk's current activity, because the dialog must
                    // be shown there; the dialog itself is opened on the activity passed in.
                    TlSdk.getInstance().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (wraper.getType().equals("fcm")){
                                // Maps the dialog result to 1 or 0 and sends it to every adapter
                                // as "use_heart". For example, a failed open sends {use_heart=0}.
                                int isSucceed = AuthenticationNoticeDialogn.openFCM(activity, wraper.getData())?1:0;
                                Map<String, Object> param = new HashMap<>();
                                param.put("use_heart",isSucceed);
                                setData(param);
                            }

                        }
                    });

                }else { //自定义消息心跳

                    if (wraper.getType().equals("custom_msg")) {
                        Logger.i("msg from custom heartbeat");
                        CustomMsgBus.build().invoke(wraper );
                    }

                }
            }

            @Override
            public void onJustOnline() {
                //简单判断上报在线了
                adapter.onLine();
            }
        });
    }


    /**
     * ***************************************间隔上报********************************************
     * Event 事件上报 Object 传递上报参数
     **/
    public void onReportInterval(String key,Object ...msg) {
        // These three methods iterate the list without a null check, so they require initLogReport
        // to have run first. Key and varargs array pass to each adapter unchanged.
        for(LogReportAdapter adapter :reportSDK){
            adapter.onReportInterval(key,msg);
        }
    }

    public void onReportRightNow(String key, Object ...msg){
         for(LogReportAdapter adapter :reportSDK){
            adapter.onReportRightNow(key,msg);
         }
    }


    /**
     * 数据收集
     * @param map
     */
    public void setData(Map<String, Object> map) {
         // Every adapter receives the same map instance.
         for(LogReportAdapter adapter :reportSDK){
            adapter.setData(map);
        }
    }

    /**
     * ***************************************多渠道统一声明周期********************************************
     **/

    /**
     * onApplication() 初始化统计
     */
    public void onCreateReport(Context context) {
        // Before initialisation there is no adapter to call, so the context is kept instead; a
        // later call overwrites it, and only the latest one is replayed.
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onCreateReport(context);
            }
        } else {
            createdBeforeInit = context;
        }
    }

    public void onLogoutReport() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onLogoutReport();
            }
        }
    }

    /**
     * Activity onResume() 不同SDK 实现不同
     */
    public void onResumeReport(Activity context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onResumeReport(context);
            }
        }
    }

    /**
     * Activity onPause() 不同SDK 实现不同
     */
    public void onPauseReport(Activity context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPauseReport(context);
            }
        }
    }

    /**
     * 注册 成功发给服务端 注册统计多状态统计 不同SDK 实现不同
     */
    public void onRegisterSuccReport(Activity context, String... param) {
        // The varargs array reaches each adapter's onRegisterReport as given, and it may be empty.
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRegisterReport(context, param);
            }
        } else {
            Logger.e("reportSDK is null");
        }
    }
    /**
     * 注册 错误 注册统计
     */
    public void onRegisterErrorReport(int code,String msg, String... param) {
        // A call with only a code and a message resolves to the two-argument overload above rather
        // than this varargs one.
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRegisterErrorReport(code,msg,param);
            }
        }
    }
    /**
     * 退出登录、换号或SDK初始化切换等 及 需重新初始化SDK
     */
    public void onRetainReport(Context context){
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRetainReport(context);
            }
        }
    }
    /**
     * 登录发送给服务端
     * Activity onLoginReport() 实现不同
     */
    public void onLoginReport(LoginReturn loginReturn) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onLoginReport(loginReturn);
            }
        }
    }

    /**
     * 支付成功发给服务端
     */
    public void onPayReport(PayParams payParams ,String total,boolean result) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPayReport(payParams ,total,result);
            }
        }
    }

    /**
     * Routes to the adapters' emulated-pay hook, leaving onPayReport's hook untouched.
     */
    public void onPayReportEmulate(PayParams payParams ,String total,boolean result) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onPayEmulatedReport(payParams ,total,result);
            }
        }
    }

    /**
     * 游戏内事件埋点统计
     */
    public void onEventReport(Objects obj) {
        // This overload's parameter is java.util.Objects, so a plain Object argument goes to the
        // other onEventReport.
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onEventReport(obj);
            }
        } else {
            Logger.e("reportSDK is null");
        }
    }

    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onActivityResultReport(requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onNewIntentReport(intent);
            }

        }
    }

    public void onStopReport(Activity context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onStopReport(context);
            }
        }
    }

    public void onDestroyReport(Activity context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onDestroyReport(context);
            }
        }
    }

    public void onRestartReport(Activity context) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRestartReport(context);
            }
        }
    }


    public void onRequestPermissionResultReport(int requestCode, String permissions[], int[] grantResults) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onRequestPermissionResultReport(requestCode,permissions,grantResults);
            }
        }
    }


    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onConfigurationChangedReport(newConfig);
            }
        }
    }

    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onSaveInstanceStateReport(outState);
            }
        }
    }


    /**
     * ***************************************发送到自己服务器控件********************************************
     **/
    String[] array = {
            "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"23213123123123213213123213231232131321312323\",\"sm_buttons\":[\"btn_autonym\",\"btn_submit_logout\"]},\"lists\":[]}",
            "{\"ret\":1,\"msg\":\"complete\",\"info\":{\"is_sm_pop\":1,\"use_heart\":1,\"can_login\":1,\"rule\":\"NO_REAL_NAME_00\",\"sm_message\":\"亲爱的玩家，您好!\\n根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》规定，您的体验时间已经结束，继续游戏请进行实名认证\",\"sm_buttons\":[\"btn_submit_close_dialog\"]},\"lists\":[]}"
    };
    private int index = 0;

    public void doPayErrorReport(String retMsg, String url, String params) {
        // The url and its query are joined with "?", e.g. "/pay" and "a=1" become "/pay?a=1".
        // error_time is the current epoch milliseconds as text, and execute runs with no callback.
        HttpUtils.getInstance().postERRORLOG_URL().addParams("msg", retMsg).addParams("url", url + "?" + params).addParams("type", PAYERRORDATACODE).addParams("error_time", System.currentTimeMillis() + "").build().execute();
    }

    /**
     * 登录日志上报
     *
     * @param retMsg
     * @param url
     * @param params
     */
    public void onLoginErrorReport(String retMsg, String url, String params) {
        // Built the same way as doPayErrorReport but tagged with type "1", so the endpoint can
        // tell login failures from payment failures.
        HttpUtils.getInstance().postERRORLOG_URL().addParams("msg", retMsg).addParams("url", url + "?" + params).addParams("type", LOGINERRORDATACODE).addParams("error_time", System.currentTimeMillis() + "").build().execute();
    }

    public void onExitResult() {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).onExitResult();
            }
        }
    }

    public void submitExtendData(Activity context, UserExtraData userExtraData) {
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).submitExtendData(context,userExtraData);
            }
        }
    }



    public void reSetUrl(){
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                reportSDK.get(i).retSetUrl();
            }
        }
    }

    public String getAd_id(){
        // Each adapter overwrites the result, so the last adapter's value is returned even when it
        // is empty. With adapters returning "a" then "", the result is "". With no adapters it is
        // "".
        String adID = "";
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                adID = reportSDK.get(i).getAd_ID();
            }
        }
        return adID;
    }

    public String getMedia_id(){
        // Same last-adapter-wins rule as getAd_id, and "" when no adapters are loaded.
        String mediaID = "";
        if (reportSDK != null) {
            for (int i = 0; i < reportSDK.size(); i++) {
                mediaID = reportSDK.get(i).getMedia_app_id();
            }
        }
        return mediaID;
    }
}
