/*
 * Defines the string codes that name SDK report events: clicks (SDK_ACTION_*), screens opening or
 * closing (SDK_VIEW_*), startup and first launch, a session marker, and two SYLEVO_ codes. The
 * class holds only constants and no logic, so callers pass these values wherever a report event
 * must be named. Each value is distinct within the class, so one code always maps back to exactly
 * one event.
 */
package com.sylevo.logreport.Action;

/**
 * The codes are strings, not ints, so callers must compare them with equals rather than ==. Being
 * compile-time constants, they are copied into the classes that use them, so changing a value here
 * means those callers must be recompiled too.
 */
public class ReportAction {

    /**
     * Codes are not assigned in declaration order, for example 70 is declared after 90. Add a new
     * code by checking every existing value, not only its neighbours.
     */
    public final static String SDK_ACTION_CLICK_RANDOM_ACCOUNT = "50";                              //点击快速开始
    public final static String SDK_ACTION_CLICK_REGISTER = "60";                                     //点击注册
    public final static String SDK_ACTION_CLICK_GET_AUTH_CODE = "80";                                //点击获取验证码
    public final static String SDK_ACTION_CLICK_LOGIN = "90";                                        //点击登录
    public final static String SDK_ACTION_CLICK_LOGIN_PHONE = "70";                                 //点击手机登录
    public final static String SDK_ACTION_CLICK_HAS_ACCOUNT = "100";                                 //点击已有账号？

    public final static String SDK_ACTION_CLICK_FORGET_PASSWORD = "110";                       //点击忘记密码
    public final static String SDK_ACTION_CLICK_OK_FORGET_PASSWORD = "120";                    //点击确定忘记密码
    /**
     * Payment codes sit below the tens used for login: opening the recharge screen is 12 and
     * choosing a payment method is 13.
     */
    public final static String SDK_ACTION_SELECT_PAY = "13";                                         //选择充值方式
    public final static String SDK_VIEW_OPEN_REGISTER = "20";                                        // 打开注册界面
    public final static String SDK_VIEW_OPEN_LOGIN = "30";                                           // 打开登录界面
    public final static String SDK_VIEW_CLOSE_LOGIN = "40";                                          // 关闭登录界面
    public final static String SDK_VIEW_OPEN_RECHARGE = "12";                                        // 打开充值界面
    /**
     * This is the only code in the class that is a word rather than a number, so code that parses
     * event codes as integers will fail on it.
     */
    public final static String SDK_SESSION = "SDK_SESSION";                                          // SDK 会话
    /**
     * 9 comes before 10, so the first-launch event sorts ahead of the init-complete event when
     * codes are compared as numbers.
     */
    public final static String SDK_FIRST_LAUNCH = "9";                                               //新用户第一次打开sdk
    public final static String SDK_START = "10";                                                     //sdk初始化完成
    public final static String SDK_VIEW_OPEN_MANDATORY_REALNAME = "130";                             //打开强制实名认证弹窗

    /**
     * Screen and click codes inside a flow are usually ten apart, such as click 210 then dialog
     * 230. Their order does not follow the order in which the user meets each step.
     */
    public final static String  SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_ACCOUNT_UPGRADE = "220";        //弹出快速开始升级到普通账号引导绑定手机号弹窗
    public final static String SDK_VIEW_OPEN_ACCOUNT_UPGRADE = "230";                               //打开快速开始账号升级弹窗
    public final static String SDK_ACTION_CLICK_ACCOUNT_UPGRADE = "210";                           //点击快速开始升级按钮
    public final static String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_GET_AUTH_CODE = "240";              //点击快速开始升级绑定手机号获取验证码
    public final static String SDK_ACTION_CLICK_ACCOUNT_UPGRADE_UPGRADE_ACCOUNT = "250";            //点击快速开始升级绑定手机号升级账号
    public final static String SDK_ACTION_CLICK_MODITY_PASSWORD = "260";                            //点击修改密码
    public final static String SDK_VIEW_OPEN_GUIDE_BIND_PHONE_FROM_MODITY_PASSWORD = "270";         //弹出修改密码引导绑定手机号弹窗
    public final static String SDK_VIEW_OPEN_MODITY_PASSWORD = "280";                               //打开修改密码弹窗
    public final static String SDK_ACTION_CLICK_OK_MODITY_PASSWORD = "290";                         //点击确定修改密码

    public final static String SDK_ACTION_CLICK_CENTER_ACCOUNT = "190";                           //点击账号中心
    public final static String SDK_ACTION_CLICK_BIND_PHONE = "300";                                   //点击绑定手机号
    public final static String SDK_VIEW_OPEN_BIND_PHONE = "310";                                 //打开绑定手机号弹窗
    public final static String SDK_ACTION_CLICK_BIND_PHONE_GET_AUTH_CODE = "320";                   //点击绑定手机号获取验证码
    /**
     * Variants of one step take the last digit: 321 and 322 split the verification code request of
     * 320 into the new-number and old-number cases, and 331 is the rebinding variant of 330.
     */
    public final static String SDK_ACTION_CLICK_BIND_PHONE_GET_NEW_AUTH_CODE = "321";               //点击绑定新手机号获取验证码
    public final static String SDK_ACTION_CLICK_BIND_PHONE_GET_OLD_AUTH_CODE = "322";               //点击绑定旧手机号获取验证码
    public final static String SDK_ACTION_CLICK_BIND_PHONE_BINDING = "330";                         //点击绑定手机号到账号
    public final static String SDK_ACTION_CLICK_BIND_PHONE_UPDATE_BINDING = "331";                  //点击换绑手机号

    public final static String SDK_ACTION_CLICK_REALNAME = "340";                                   //点击实名认证
    public final static String SDK_VIEW_OPEN_REALNAME = "350";                                 		//打开实名认证弹窗
    public final static String SDK_ACTION_CLICK_OK_REALNAME = "360";                                 //点击实名认证提交


    /**
     * The 140 to 190 band, for the floating ball, info area, recharge records and account centre,
     * is declared after later codes. Check it before reusing any value between 140 and 190.
     */
    public final static String SDK_ACTION_CLICK_RECHARGE_RECORD = "170";		                                   //点击充值记录
    public final static String SDK_VIEW_OPEN_RECHARGE_RECORD = "180";                              //打开充值记录弹窗
    public final static String SDK_VIEW_OPEN_INFO_DIALOG = "160";                                    //展开信息区域
    public final static String SDK_ACTION_CLICK_FLOAT = "150";                                       //点击悬浮球

    public final static String SDK_VIEW_OPEN_MANDATORY_BIND_PHONE = "140";                           //打开强制绑定手机号弹窗
    public final static String SDK_ACTION_CLICK_LOGOUT = "370";                                       //点账号退出
    public final static String SDK_ACTION_CLICK_OFFICIAL_WEBSITE = "380";                            //点开服务官网
    public final static String SDK_VIEW_OPEN_OFFICIAL_WEBSITE = "390";                              //打开服务官网弹窗
    public final static String SDK_ACTION_CLICK_GIFT_BAG = "400";                                    //点击礼包
    public final static String SDK_VIEW_OPEN_GIFT_BAG = "410";                                     	   //打开礼包列表弹窗
    public final static String SDK_ACTION_CLICK_GIFT_BAG_DETAIL = "420";                              //点击打开礼包详情
    public final static String SDK_ACTION_CLICK_GIFT_BAG_GET = "430";                                //点击领取
    public final static String SDK_ACTION_CLICK_GIFT_BAG_SAVE = "440";                               //点击礼包码及复制
    public final static String SDK_VIEW_OPEN_GIFT_BAG_SAVE = "450";                               //打开礼包码复制弹窗


    public final static String SDK_ACTION_CLICK_ANNOUNCEMENT = "460";                                //点击公告
    public final static String SDK_ACTION_CLICK_ANNOUNCEMENT_NEW_NEWS = "470";                                //点击最新消息弹窗
    public final static String SDK_VIEW_OPEN_ANNOUNCEMENT_NEW_NEWS = "480";                                //打开最新消息弹窗
    public final static String SDK_ACTION_CLICK_ANNOUNCEMENT_HISTORY_NEWS = "490";                                //点击历史消息弹窗
    public final static String SDK_VIEW_OPEN_ANNOUNCEMENT_HISTORY_NEWS = "500";                                //打开历史消息弹窗
    public final static String SDK_ACTION_CLICK_GAME_HUB = "510";                                    //点击游戏贴吧
    public final static String SDK_VIEW_OPEN_GAME_HUB = "520";                                         //打开游戏贴吧页面




    public final static String SDK_ACTION_CLICK_CUSTOMER_SERVICE = "530";                            //点击客服中心
    public final static String SDK_VIEW_OPEN_CUSTOMER_SERVICE = "540";                              //打开客服中心
    public final static String SDK_ACTION_CLICK_CUSTOMER_SERVICE_CALL_PHONE = "550";                 //点击电话客服中心客服热线
    public final static String SDK_VIEW_OPEN_CUSTOMER_SERVICE_CALL_PHONE = "560";                   //打开电话客服中心客服热线弹窗
    public final static String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ = "570";                     //点击添加客服QQ
    public final static String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ADD_QQ = "580";                       //打开添加客服QQ
    public final static String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ADD_QQ_GROUP = "590";              //点击加Q群
    /**
     * 600 is skipped between 590 and 610. Exit-dialog codes run 630 click, 640 open, 650 cancel,
     * 660 confirm and 670 close, even though they are declared out of that order.
     */
    public final static String SDK_ACTION_CLICK_CUSTOMER_SERVICE_ONLINE = "610";                     //点击在线客服
    public final static String SDK_VIEW_OPEN_CUSTOMER_SERVICE_ONLINE = "620";                     //打开在线客服
    public final static String SDK_VIEW_OPEN_EXIT_SDK = "640";                                    // 打开关闭SDK界面
    public final static String SDK_ACTION_CLICK_EXIT_SDK = "630";                                     //点击退出sdk
    public final static String SDK_ACTION_CLICK_EXIT_SDK_OK = "660";                                 //点击退出sdk确认
    public final static String SDK_ACTION_CLICK_EXIT_SDK_CANCEL = "650";                             //点击退出sdk取消

    public final static String SDK_ACTION_CLICK_EXIT_SDK_CLOSE = "670";                             //点击关闭sdk

    /**
     * Despite the CLICK in their names, these three codes report what the existing comments
     * describe, a privacy dialog being shown and a pre-login succeeding or failing, rather than a
     * click.
     */
    public final static String SDK_ACTION_CLICK_VERIFY_SHOW = "680";                                  //登录隐私弹窗
    public final static String SDK_ACTION_CLICK_VERIFY_SUCCEED = "690";                              //预登录成功
    public final static String SDK_ACTION_CLICK_VERIFY_FAIL = "700";                                  //预登录失败


    /**
     * The SYLEVO_ codes use a separate range starting at 1000, well above every SDK_ code, which
     * end at 700.
     */
    public final static String SYLEVO_ACTION_SHOW_WG_ROOT = "1000";
    public final static String SYLEVO_ACTION_SHOW_WG_PACKAGE = "1001";                                //显示包名

}
