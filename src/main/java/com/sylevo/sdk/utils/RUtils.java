package com.sylevo.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.sylevo.TlSdk;
import com.sylevo.sdk.net.status.BaseInfo;

/**
 * Finds resources by type and name (getIdentifier on the application package), so the SDK needs
 * no generated R class. Returns 0 when the resource does not exist.
 */
public class RUtils {

    public static int addRInfo(String type, String name) {
        return addRInfo(null, type, name);
    }

    /**
     * A null context falls back to the application the SDK holds.
     */
    public static int addRInfo(Context ctx, String type, String name) {
        Context context = ctx != null ? ctx : getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    private static Context getContext() {
        Context app = TlSdk.getInstance().getApplication();
        return app != null ? app : BaseInfo.gContext;
    }
}
