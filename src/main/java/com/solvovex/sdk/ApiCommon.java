/*
 * A single shared ApiCommon receives every SDK, lifecycle, login, payment and reporting call and
 * forwards it to one implementation chosen at runtime. The implementation's class name is read
 * from the application's manifest meta-data under CommonApiClassKey. That class's static
 * getInstance() supplies the delegate, which is cached once it has been found. Lookup needs a
 * Context, and only onAppCreate and onAppAttachBaseContext set one. Calls made before either of
 * them, or while no class can be resolved, do nothing.
 */
package com.solvovex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvovex.sdk.bean.CommonPayParams;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.solvovex.sdk.callback.ICommonAgreementCallback;
import com.solvovex.sdk.callback.ICommonApi;
import com.solvovex.sdk.callback.ICommonSDKCallBack;

import java.lang.reflect.Method;

public class ApiCommon implements ICommonApi {

    /**
     * 竖屏
     */
    public final static int SCREEN_ORIENTATION_PORTRAIT = 0;

    /**
     * 横屏
     */
    public final static int SCREEN_ORIENTATION_LANDSCAPE = 1;

    /**
     * 跟随重力感应
     */
    public final static int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * Eager singleton, created when the class loads and handed out by getInstance().
     */
    private static ApiCommon mApiCommon = new ApiCommon();
    /**
     * Cached delegate. Once it is non-null it is returned directly and never resolved again, so
     * later changes to mContext do not affect it.
     */
    private ICommonApi mApi;
    /**
     * Context used only to read manifest meta-data. It stays null until one of the two application
     * callbacks runs.
     */
    private Context mContext;
    /**
     * Name of the meta-data entry whose string value is the fully qualified delegate class name.
     */
    private static String ApiClassKey = "CommonApiClassKey";


    @Override
    public void setScreenOrientation(int orientation) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.setScreenOrientation(orientation);
        }
    }

    @Override
    public void onAppCreate(Application application) {
        // Stored before getApiClass() is called, so the very first lookup can already resolve the
        // delegate and forward this call.
        this.mContext = application;
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onAppCreate(application);
        }
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context base) {
        // When both arguments are non-null, base wins because it is assigned second. For example,
        // with application A and base B, mContext ends as B.
        if (application != null) {
            this.mContext = application;
        }

        if (base != null) {
            this.mContext = base;
        }

        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onAppAttachBaseContext(application, base);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // A null activity drops the call entirely. Most other forwarders here pass a null activity
        // straight through to the delegate.
        if (activity == null) {
            return;
        }

        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void showAgreement(Activity activity, ICommonAgreementCallback callback) {
        // Same null-activity guard as onCreate, so no agreement is shown and the callback is never
        // invoked.
        if (activity == null) {
            return;
        }

        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.showAgreement(activity, callback);
        }
    }

    @Override
    public void initSDK(Activity activity, Bundle intent, ICommonSDKCallBack mIDcCallBack) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.initSDK(activity, intent, mIDcCallBack);
        }
    }

    @Override
    public void exit(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.exit(activity);
        }
    }

    @Override
    public void pay(Activity activity, CommonPayParams mIDcPayParams) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.pay(activity, mIDcPayParams);
        }
    }

    @Override
    public void reportUserInfo(Activity activity, CommonUserExtraBean userExtraBean) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.reportUserInfo(activity, userExtraBean);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onStart(activity);
        }
    }

    @Override
    public void login(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.login(activity);
        }
    }

    @Override
    public void showFloatView() {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.showFloatView();
        }
    }

    @Override
    public void hideFloatView() {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.hideFloatView();
        }
    }

    @Override
    public void logout(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.logout(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onResume(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onNewIntent(intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onRestart(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ICommonApi apiClass = getApiClass();
        if (apiClass != null) {
            apiClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Resolves the delegate lazily and returns null on any failure. A failed lookup is not cached,
     * so every later forwarded call repeats the lookup and prints the exception again.
     */
    private ICommonApi getApiClass() {
        if (mApi != null) {
            return mApi;
        }
        if (mContext == null) {
            return null;
        }
        try {
            // GET_META_DATA is required for metaData to be filled in. If the manifest has no
            // meta-data, metaData is null and the getString call throws; the catch below then
            // turns that into a null result.
            ApplicationInfo applicationinfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String apiClass = applicationinfo.metaData.getString(ApiClassKey);
            // A missing or empty CommonApiClassKey turns off forwarding.
            if (TextUtils.isEmpty(apiClass)) {
                return null;
            }
            // The implementation is the object returned by getInstance() of the class that
            // CommonApiClassKey names. If it is not an ICommonApi, the cast fails into the catch.
            Class<?> clazz = Class.forName(apiClass);
            // getDeclaredMethod only finds a no-argument getInstance declared on that class
            // itself, not an inherited one. invoke(null) also requires the method to be static.
            Method method = clazz.getDeclaredMethod("getInstance");
            mApi = (ICommonApi) method.invoke(null);
            return mApi;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns the same eagerly created instance. It never returns the delegate, which stays
     * internal.
     */
    public static ApiCommon getInstance() {
        return mApiCommon;
    }

}
