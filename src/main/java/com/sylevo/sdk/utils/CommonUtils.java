/*
 * Reads the app's manifest meta-data and offers device and tap helpers. getMetaData is the shared
 * path: with a context it reads the package's meta-data bundle; without one it uses the bundle
 * TlSdk holds, then falls back to the application or game context. The typed readers return a
 * default, null or "" when the bundle or key is missing. Other helpers check installed packages,
 * read device ids and throttle taps through one shared timestamp.
 */
package com.sylevo.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sylevo.TlSdk;
import com.sylevo.sdk.net.status.BaseInfo;

import java.util.UUID;

/**
 * Manifest meta-data readers and small device helpers.
 */
public class CommonUtils {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Shared by every caller and zero until the first call, so for any positive ms the first call
     * is never fast.
     */
    private static long lastDoubleClickTime;

    private static Bundle getMetaData(Context context) {
        // A null context first tries the bundle TlSdk holds; only when that is null is a context
        // looked up.
        if (context == null) {
            Bundle bundle = TlSdk.getInstance().getMetaData();
            if (bundle != null) {
                return bundle;
            }
            context = appContext();
            if (context == null) {
                return null;
            }
        }
        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Also null when the manifest declares no meta-data.
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Context appContext() {
        Context app = TlSdk.getInstance().getApplication();
        // Prefers the Application, which outlives any Activity, over the stored game context; null
        // when neither is set.
        return app != null ? app : BaseInfo.gContext;
    }

    public static boolean getBooleanFromMetaData(Context context, String key) {
        return getBooleanFromMetaData(context, key, false);
    }

    public static boolean getBooleanFromMetaData(Context context, String key, boolean def) {
        Bundle bundle = getMetaData(context);
        // containsKey keeps def for a missing key; a key holding a non-boolean value also yields
        // def through getBoolean.
        if (bundle == null || !bundle.containsKey(key)) {
            return def;
        }
        return bundle.getBoolean(key, def);
    }

    /**
     * Reads the meta-data the SDK holds (TlSdk), without a context.
     */
    public static boolean getBooleanFromMetaData(String key, boolean def) {
        return getBooleanFromMetaData(null, key, def);
    }

    /**
     * Null when the key is missing.
     */
    public static String getStringFromMetaData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        if (bundle == null) {
            return null;
        }
        // get returns any stored type, so a number in the manifest comes back as its text, e.g. an
        // integer 1001 gives "1001".
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Throws NameNotFoundException for a package that is absent or not visible to this
            // app.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * WeChat installed.
     */
    public static boolean isInstalledTencent() {
        // Checks by package name only; false when neither the application nor the game context
        // exists.
        return isAppInstalled(appContext(), "com.tencent.mm");
    }

    /**
     * "" when the IMEI cannot be read (no permission, or Android 10+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without the phone-state permission; the
            // catch turns that into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the previous call was less than ms ago (the tap is dropped).
     */
    public static synchronized boolean isFastDoubleClick(int ms) {
        long now = System.currentTimeMillis();
        // e.g. with ms 500, calls at 1000 and 1300 give false then true; the time updates even on
        // a fast call, so taps every 400 ms all count as fast after the first.
        boolean fast = now - lastDoubleClickTime < ms;
        lastDoubleClickTime = now;
        return fast;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * Device id: ANDROID_ID, else a random UUID kept in SharedPreferences.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceParams(Activity activity) {
        // Without an Activity the application or game context is used; with neither the id is "".
        Context context = activity != null ? activity : appContext();
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null or empty; then a UUID is generated once and stored under
        // sylevo_uuid, so later calls reuse it.
        if (TextUtils.isEmpty(id)) {
            id = SPUtils.getString(context, "sylevo_uuid");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                SPUtils.putString(context, "sylevo_uuid", id);
            }
        }
        return id;
    }

    /**
     * Meta-data SYLEVO_AGENT_ID, else the channel id.
     */
    public static String getAgentId(Activity activity) {
        String agentId = getStringFromMetaData(activity, "SYLEVO_AGENT_ID");
        // An empty value counts as missing, and the result is null when gChannelId is unset too.
        return TextUtils.isEmpty(agentId) ? BaseInfo.gChannelId : agentId;
    }

    /**
     * Meta-data SYLEVO_SITE_ID, else "".
     */
    public static String getSiteId(Activity activity) {
        String siteId = getStringFromMetaData(activity, "SYLEVO_SITE_ID");
        // Unlike getAgentId, an empty value is returned as is; only a missing key becomes "".
        return siteId == null ? "" : siteId;
    }

    /**
     * Comma-separated names of the methods the third-party SDK supports: meta-data
     * SYLEVO_CONTROL_TYPE, never null.
     */
    public static String getControlType(Activity activity) {
        String type = getStringFromMetaData(activity, "SYLEVO_CONTROL_TYPE");
        // Returned as one string; nothing here splits it.
        return type == null ? "" : type;
    }
}
