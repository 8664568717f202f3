/*
 * Process-wide static state shared across the SDK: manifest values, the game's context, platform
 * and login settings, the pay type and activity settings, each written by one part of the SDK and
 * read by others. Nothing here resets a field, so values last until overwritten or until the
 * process ends.
 */
package com.sylevo.sdk.net.status;

import android.content.Context;

import com.sylevo.sdk.model.LoginReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局运行状态：元数据、平台初始化配置、登录结果与活动配置
 */
public class BaseInfo {

    /** 元数据（MetaDataBean 写入） */
    public static String gChannelId;
    /**
     * RequestCall adds this to each form as appid unless the form sets it, and skips it while
     * null.
     */
    public static String gAppId;
    public static String gAppKey;

    /** 游戏的 Activity（initSDK 写入） */
    public static Context gContext;
    /**
     * Starts empty rather than null, unlike the other strings here.
     */
    public static String gOAId = "";

    public static LoginReturn loginReturn;

    /** 平台初始化配置（ControlCenter.initPlatform 写入） */
    public static String argeement_url;
    public static int can_normal_reg;
    public static int can_mobile_login;
    public static int can_normal_login;
    public static int check_reg_virtual;
    public static int virtual_check_type;
    public static String check_reg_virtual_url;

    public static String tempPhpsessid;

    /** 当前支付方式 ZFB / WX / HB */
    public static String PayType = "";

    public static int isHaveAccountUpgrade;
    public static List<String> internal_imei = new ArrayList<String>();

    /** 活动（红包）配置，loginInitConfig 写入 */
    public static int activity_status;
    public static int status;
    public static int sdk_show_type;
    public static String activity_url;
    public static String logo_url_big;
    public static String logo_url_big_red;
    public static String logo_url_small;
    public static String logo_url_small_red;
    public static String logo_name;
    public static String activity_type;

    /**
     * Compares by value with the constant first, so it is false, not an exception, before
     * gChannelId is set.
     */
    public static boolean isChannelId_1() {
        return "1".equals(gChannelId);
    }

    public static boolean isChannelId_68() {
        return "68".equals(gChannelId);
    }
}
