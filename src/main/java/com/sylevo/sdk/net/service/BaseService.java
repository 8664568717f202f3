/*
 * Builds the request URLs the SDK sends to its servers, each from a base domain plus a fixed path
 * and a query parameter that tags the request. The base domains start as the hard-coded defaults
 * below. initDomain then creates a DomainFactory, fills each per-role list from it once, and
 * copies element 0 of each list into the matching COMMON_DOMAIN_* string. Every URL getter reads
 * those strings at call time, so URLs built before initDomain use the defaults. addTraceId appends
 * one id that stays fixed while the class is loaded, while addRequestId makes a new id on each
 * call.
 */
package com.sylevo.sdk.net.service;

import android.text.TextUtils;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.net.HttpUtility;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.net.utilss.MD5;

import java.util.ArrayList;
import java.util.Random;

public class BaseService extends HttpUtility {
    private final static String TAG = "BaseService";
    //附加参数
    static String trace_id = "";

    static {
        long time = System.currentTimeMillis();
        // MD5 string of the app key, the current time in milliseconds and a random int from 0 to
        // 65534; the time and the random part vary the input from one launch to the next.
        trace_id = MD5.getMD5String(BaseInfo.gAppKey + time + new Random().nextInt(65535));
    }

    /**
     * Used by getURL_ERRORLOG, which joins it to the face domain at call time.
     */
    public final static String LogPHP = "/mpsw/log.php";

    /**
     * These are the defaults until initDomain reassigns them, which is why they are not final.
     */
    public static String COMMON_DOMAIN_FACE = "https://face.service-a.example";
    public static String COMMON_DOMAIN_POSTER = "https://poster.service-b.example";
    public static String COMMON_DOMAIN_ADNOTIFY = "https://adnotify.service-b.example";
    public static String COMMON_DOMAIN_BDLOGS = "https://bdlogs.service-b.example";
    public static String COMMON_DOMAIN_IMAGE = "https://image.service-b.example";
    public static String COMMON_DOMAIN_IPV4 = "https://getipaddrv4.service-b.example";
    public static String COMMON_DOMAIN_IPV6 = "https://getipaddrv6.service-b.example";

    /**
     * Candidate domains for each role, empty until the matching getDOMAIN_* method first fills it;
     * only element 0 becomes the active domain.
     */
    public static ArrayList<String> COMMON_DOMAIN_FACES = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_POSTERS = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_ADNOTIFYS = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_BDLOGSS = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_IMAGES = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_IPV4S = new ArrayList<>();
    public static ArrayList<String> COMMON_DOMAIN_IPV6S = new ArrayList<>();

    /**
     * Evaluated once when the class loads, from the default adnotify domain, so it does not follow
     * the value initDomain later assigns, and it carries no trace id.
     */
    public static final String URL_SM_PAY = COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=qr_code/generate&content=";

    /**
     * Set by initDomain; each getDOMAIN_* method dereferences it while its list is still empty, so
     * initDomain must run before any of them.
     */
    private static DomainFactory domainFactory;

    /**
     * 域名初始化
     */
    public static void initDomain() {
        Logger.i(TAG, "initDomain: domainInit");
        // Each call builds a new factory, but the lists below are filled only while empty, so a
        // second call keeps their first contents and the active domains stay the same.
        domainFactory = new DomainFactory();
        // get(0) throws IndexOutOfBoundsException if the delegate gave no domains for a role; the
        // DomainSyleVo delegate gives exactly one per role.
        COMMON_DOMAIN_FACE = getDOMAIN_FACES().get(0);
        COMMON_DOMAIN_ADNOTIFY = getDOMAIN_ADNOTIFYS().get(0);
        COMMON_DOMAIN_POSTER = getDOMAIN_POSTERS().get(0);
        COMMON_DOMAIN_IMAGE = getDOMAIN_IMAGES().get(0);
        COMMON_DOMAIN_BDLOGS = getDOMAIN_BDLOGSS().get(0);
        COMMON_DOMAIN_IPV4 = getDOMAIN_IPV4S().get(0);
        COMMON_DOMAIN_IPV6 = getDOMAIN_IPV6S().get(0);
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_FACES() {
        // Lazy fill: the factory's list is copied in only when the cached list is empty, and the
        // same mutable list is returned, so a caller that edits it changes what later calls see.
        // The other six getters follow the same pattern.
        if (COMMON_DOMAIN_FACES == null || COMMON_DOMAIN_FACES.size() == 0) {
            COMMON_DOMAIN_FACES.addAll(domainFactory.getFaces());
        }
        return COMMON_DOMAIN_FACES;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_POSTERS() {
        if (COMMON_DOMAIN_POSTERS == null || COMMON_DOMAIN_POSTERS.size() == 0) {
            COMMON_DOMAIN_POSTERS.addAll(domainFactory.getPoster());
        }
        return COMMON_DOMAIN_POSTERS;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_ADNOTIFYS() {
        if (COMMON_DOMAIN_ADNOTIFYS == null || COMMON_DOMAIN_ADNOTIFYS.size() == 0) {
            COMMON_DOMAIN_ADNOTIFYS.addAll(domainFactory.getAdnotify());
        }
        return COMMON_DOMAIN_ADNOTIFYS;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_BDLOGSS() {
        if (COMMON_DOMAIN_BDLOGSS == null || COMMON_DOMAIN_BDLOGSS.size() == 0) {
            COMMON_DOMAIN_BDLOGSS.addAll(domainFactory.getBdlogss());
        }
        return COMMON_DOMAIN_BDLOGSS;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_IMAGES() {
        if (COMMON_DOMAIN_IMAGES == null || COMMON_DOMAIN_IMAGES.size() == 0) {
            COMMON_DOMAIN_IMAGES.addAll(domainFactory.getImages());
        }
        return COMMON_DOMAIN_IMAGES;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_IPV4S() {
        if (COMMON_DOMAIN_IPV4S == null || COMMON_DOMAIN_IPV4S.size() == 0) {
            COMMON_DOMAIN_IPV4S.addAll(domainFactory.getIPV4());
        }
        return COMMON_DOMAIN_IPV4S;
    }

    /**
     * 支持多个域名上报
     */
    public static ArrayList<String> getDOMAIN_IPV6S() {
        if (COMMON_DOMAIN_IPV6S == null || COMMON_DOMAIN_IPV6S.size() == 0) {
            COMMON_DOMAIN_IPV6S.addAll(domainFactory.getIPV6());
        }
        return COMMON_DOMAIN_IPV6S;
    }

    /**
     * Each getter joins the current base domain to a fixed path and passes the result through
     * addTraceId. A path with no query gets "?trace_id=", and a path that already has "?r=..."
     * gets "&trace_id=".
     */
    public static String getURL_DOMAIN() {
        return addTraceId(COMMON_DOMAIN_FACE + "/h_g/");
    }

    // 获取地址的URL
    public static String getURL_ADDRESSES() {
        // For example, the face domain plus "/mpsw/index.php" comes back with "?trace_id=" and the
        // id appended.
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/index.php");
    }

    // 调起支付的URL
    public static String getURL_PAY() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/pm.php");
    }

    // 切换订单的URL
    public static String getURL_PAY_CHANGE() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/p_change.php");
    }

    // 登录的URL
    public static String getURL_LOGIN() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/lyZt.php");
    }

    // 统计的URL
    public static String getURL_TJ() {
        return addTraceId(COMMON_DOMAIN_POSTER + "/face/tj.php");
    }

    // 第三方登录的URL
    public static String getTHIRD_LOGIN() {
        return addTraceId(COMMON_DOMAIN_FACE + "/api/index.php?c=Third&a=login");
    }

    // 上报的URL
    public static String getURL_REPORT() {
        return addTraceId(COMMON_DOMAIN_POSTER + "/face/andUserInfo.php");
    }

    // 上报Crash的URL
    public static String getURL_CRASH() {
        return addTraceId(COMMON_DOMAIN_FACE + "/mpsw/sdkErrorLog.php");
    }

    //上报错误日志URL
    public static String getURL_ERRORLOG() {
        return addTraceId(COMMON_DOMAIN_FACE + LogPHP);
    }

    public static String getURL_TOUTIAOREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=TouTiao/success-log");
    }

    public static String getSDK_UP_DATA_TOUTIAO() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=TouTiao/report-rule");
    }

    public static String getURL_GDTREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getSDK_UP_DATA_GDT() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/pay");
    }

    public static String getURL_EMULATOR() {
        return addTraceId(COMMON_DOMAIN_BDLOGS + "/sdk/up_log");
    }

    public static String getURL_EVENT_TRACE() {
        return addTraceId(COMMON_DOMAIN_BDLOGS + "/sdk/event_trace");
    }

    /**
     * UC sdk注册上报
     */
    public static String getSDK_UP_REGISTER_DATA_UC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=UcSdk/register");
    }

    /**
     * UC sdk支付上报
     */
    public static String getSDK_UP_PAY_DATA_UC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=UcSdk/purchase");
    }

    /**
     * UC上报提交用户信息
     */
    public static String getURL_UCREPORT_SUC() {
        // Same path as getURL_GDTREPORT_SUC; getURL_BDREPORT_SUC and getURL_KSREPORT_SUC build it
        // too, so all four reach one endpoint.
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_APPINFO() {
        // getScanAppsUrl gives the bare URL, and this wrapper adds the trace id.
        return addTraceId(getScanAppsUrl());
    }

    /**
     * Returns the URL without a trace id.
     */
    public static String getScanAppsUrl() {
        return COMMON_DOMAIN_BDLOGS + "/sdk/up_log/info";
    }

    public static String getSDK_UP_REGISTER_DATA_BD() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=BaiDuSdk/register");
    }

    public static String getSDK_UP_PAY_DATA_BD() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=BaiDuSdk/purchase");
    }

    /**
     * BD用户信息上报
     */
    public static String getURL_BDREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getSDK_UP_REGISTER_DATA_KS() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/register");
    }

    public static String getSDK_UP_PAY_DATA_KS() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/purchase");
    }

    public static String getURL_KSREPORT_SUC() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=gdt/success-report");
    }

    public static String getURL_MSG_URL() {
        return addTraceId(COMMON_DOMAIN_FACE + "/api/index.php?c=Custom&a=getMessage");
    }

    /**
     * Returns null or empty input unchanged. A URL that already contains the substring "trace_id"
     * anywhere is also left as is, so calling this again adds no second copy. The separator is "&"
     * if the URL contains "?", otherwise "?". For example, "a/b.php" becomes "a/b.php?trace_id=X",
     * and "a/index.php?r=c" becomes "a/index.php?r=c&trace_id=X".
     */
    public static String addTraceId(String url) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder(url);
            if (!url.contains("trace_id")) {
                if (url.contains("?")) {
                    sb.append("&trace_id=" + trace_id);
                } else {
                    sb.append("?trace_id=" + trace_id);
                }
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Uses the same appending rules as addTraceId, but for "request_id". It computes a new MD5 id
     * from the app key, the time and a random int on every call, so two calls on the same URL give
     * different ids. The id is computed even when the URL already has one and nothing is appended.
     */
    public static String addRequestId(String url) {
        if (!TextUtils.isEmpty(url)) {
            long time = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(url);
            String requestId = MD5.getMD5String(BaseInfo.gAppKey + time + new Random().nextInt(65535));
            if (!url.contains("request_id")) {
                if (url.contains("?")) {
                    sb.append("&request_id=");
                    sb.append(requestId);
                } else {
                    sb.append("?request_id=");
                    sb.append(requestId);
                }
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * 移动终端广告投放信息上报,点击上报
     */
    public static String getMediaReportUrl() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/report-rule");
    }

    /**
     * 手机拉起APP广告投放统计上报,成功上报
     */
    public static String getMediaReportSuccUrl() {
        return addTraceId(COMMON_DOMAIN_ADNOTIFY + "/mvc/web/index.php?r=Sdk/success-log");
    }

    /**
     * Returns the same id that addTraceId appends.
     */
    public static String getTrace_id() {
        return trace_id;
    }
}
