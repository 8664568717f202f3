package com.sylevo.sdk.utils;

import com.sylevo.sdk.net.http.PostFormBuilder;
import com.sylevo.sdk.net.service.BaseService;

/**
 * Entry point of every backend request: each postX() gives a form builder aimed at one
 * BaseService URL.
 */
public class HttpUtils {
    private static volatile HttpUtils instance;

    public static HttpUtils getInstance() {
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    /** 登录、注册及用户中心的 do 请求 */
    public PostFormBuilder postBASE_URL() {
        return post().url(BaseService.getURL_LOGIN());
    }

    /** 调起支付 / 支付查询的 op 请求 */
    public PostFormBuilder postPay_URL() {
        return post().url(BaseService.getURL_PAY());
    }

    /** 切换支付方式 */
    public PostFormBuilder postPayChange_URL() {
        return post().url(BaseService.getURL_PAY_CHANGE());
    }

    /** 错误日志上报 */
    public PostFormBuilder postERRORLOG_URL() {
        return post().url(BaseService.getURL_ERRORLOG());
    }

    /** No URL preset: the caller sets it with url(). */
    public PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
