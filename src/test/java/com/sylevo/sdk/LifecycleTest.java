/*
 * Checks that ApiCommon's application and activity hooks reach a module class and a report adapter
 * declared in the manifest meta-data. RecordingModule and RecordingReport append one tag per hook
 * to the shared lists MODULE and REPORT, so one string comparison checks both which hooks arrived
 * and in what order. Setup declares both classes, then uses reflection to clear the module list
 * cached by ModuleLifecycleConfig and the adapter held by LogReportUtils, so both are read again
 * from the new meta-data. Teardown removes the declarations and reloads from the remaining
 * meta-data so later tests see the game's own setup.
 */
package com.sylevo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.PayParams;
import com.sylevo.logreport.LogReportAdapter;
import com.sylevo.logreport.LogReportUtils;
import com.sylevo.module.AbsModuleInit;
import com.sylevo.module.ModuleLifecycleConfig;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The game names a module and a report adapter in its meta-data; ApiCommon's hooks must reach both. */
public class LifecycleTest extends SdkTestBase {

    /**
     * Synchronized because hooks can run off the test thread, as onInitLow does.
     */
    static final List<String> MODULE = Collections.synchronizedList(new ArrayList<String>());
    static final List<String> REPORT = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Kept out of MODULE and volatile: onInitLow runs on its own thread, and the test waits for it
     * separately, so its place in the recorded order would otherwise depend on thread timing.
     */
    static volatile boolean initLow;

    public static class RecordingModule extends AbsModuleInit {
        @Override public void onAppAttachBaseContext(Application app, Context base) { MODULE.add("attach"); }
        @Override public boolean onAppCreate(Application app) { MODULE.add("appCreate"); return true; }
        @Override public boolean onInitLow(Application app) { initLow = true; return true; }
        @Override public void onCreate(Activity activity, Bundle savedInstanceState) { MODULE.add("create"); }
        @Override public void onStart(Activity activity) { MODULE.add("start"); }
        @Override public void onResume(Activity activity) { MODULE.add("resume"); }
        @Override public void onPause(Activity activity) { MODULE.add("pause"); }
        @Override public void onStop(Activity activity) { MODULE.add("stop"); }
        @Override public void onRestart(Activity activity) { MODULE.add("restart"); }
        @Override public void onDestroy(Activity activity) { MODULE.add("destroy"); }
        @Override public void onNewIntent(Intent intent) { MODULE.add("newIntent"); }
        /**
         * The request code goes into the tag so the assertion also shows the arguments arrive,
         * e.g. onActivityResult(7, ...) records "result 7".
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { MODULE.add("result " + requestCode); }
        @Override public void onConfigurationChanged(Configuration newConfig) { MODULE.add("config"); }
        @Override public void onSaveInstanceState(Bundle outState) { MODULE.add("save"); }
        @Override public void onWindowFocusChanged(boolean hasFocus) { MODULE.add("focus " + hasFocus); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] p, int[] g) { MODULE.add("permissions " + requestCode); }
    }

    public static class RecordingReport extends LogReportAdapter {
        @Override public void initLogReport(Context context) { REPORT.add("init"); }
        @Override public void onCreateReport(Context context) { REPORT.add("create"); }
        @Override public void onResumeReport(Activity activity) { REPORT.add("resume"); }
        @Override public void onPauseReport(Activity activity) { REPORT.add("pause"); }
        @Override protected void onStopReport(Activity activity) { REPORT.add("stop"); }
        @Override protected void onRestartReport(Activity activity) { REPORT.add("restart"); }
        @Override protected void onDestroyReport(Activity activity) { REPORT.add("destroy"); }
        @Override protected void onNewIntentReport(Intent intent) { REPORT.add("newIntent"); }
        @Override public void onConfigurationChangedReport(Configuration newConfig) { REPORT.add("config"); }
        @Override public void onSaveInstanceStateReport(Bundle bundle) { REPORT.add("save"); }
        @Override public void onRequestPermissionResultReport(int requestCode, String[] p, int[] g) { REPORT.add("permissions " + requestCode); }
        @Override public void onActivityResultReport(int requestCode, int resultCode, Intent data) { REPORT.add("result " + requestCode); }
        /**
         * Register, login, order and pay reports record nothing; the test sends none of them, so
         * REPORT holds only lifecycle tags.
         */
        @Override public void onRegisterReport(Activity activity, String... intialTime) { }
        @Override public void onRegisterErrorReport(int code, String msg, String... intialTime) { }
        @Override public void onLoginReport(LoginReturn loginReturn) { }
        @Override public void onGetOrderReport(PayParams twPayParams) { }
        @Override public void onPayReport(PayParams twPayParams, String data, boolean isSandbox) { }
    }

    /** ModuleLifecycleConfig parses the manifest once per process: make it parse again. */
    private static void forgetParsedModules() throws Exception {
        // Nulling mModules on the singleton makes the next onAppCreate parse the meta-data again;
        // without it a list parsed earlier in the process would be reused and RecordingModule
        // never called.
        Field f = ModuleLifecycleConfig.class.getDeclaredField("mModules");
        f.setAccessible(true);
        f.set(ModuleLifecycleConfig.getInstance(), null);
    }

    @Before
    public void declareModuleAndReporter() throws Exception {
        MODULE.clear();
        REPORT.clear();
        initLow = false;
        // The class name is the meta-data key and the role tag its value; undeclare removes each
        // entry by putting null under the same key.
        putMetaData(RecordingModule.class.getName(), "SyleVoConfigModule");
        putMetaData(RecordingReport.class.getName(), "LogReportSDK");
        forgetParsedModules();
        Field f = LogReportUtils.class.getDeclaredField("reportSDK"); // a new process: no adapters loaded yet
        f.setAccessible(true);
        // With reportSDK null, the next initLogReport reached through the hooks loads
        // RecordingReport, which is why REPORT begins with "init".
        f.set(LogReportUtils.getDefault(), null);
    }

    @After
    public void undeclare() throws Exception {
        putMetaData(RecordingModule.class.getName(), null);
        putMetaData(RecordingReport.class.getName(), null);
        forgetParsedModules();
        ModuleLifecycleConfig.getInstance().onAppCreate(RuntimeEnvironment.getApplication()); // parse the game's own list again
        LogReportUtils.getDefault().initLogReport(RuntimeEnvironment.getApplication());
    }

    @Test
    public void applicationAndActivityHooksReachTheDeclaredModuleAndTheReportAdapter() {
        Application app = RuntimeEnvironment.getApplication();
        ApiCommon api = ApiCommon.getInstance();
        // Hooks are called in the order a host app would call them: base context, application
        // create, then the activity's own lifecycle.
        api.onAppAttachBaseContext(app, app);
        api.onAppCreate(app);
        // Polled rather than asserted, since onInitLow only runs some time after onAppCreate
        // returns.
        waitUntil("onInitLow on its own thread", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return initLow;
            }
        });
        api.onCreate(activity, null); // the game's order: its first onCreate, then initSDK
        initSdk();
        api.onStart(activity);
        api.onResume(activity);
        api.onPause(activity);
        api.onStop(activity);
        api.onRestart(activity);
        api.onDestroy(activity);
        api.onNewIntent(new Intent());
        // Request codes 7 and 9 differ so "result 7" and "permissions 9" show each hook got its
        // own arguments.
        api.onActivityResult(7, Activity.RESULT_OK, null);
        api.onConfigurationChanged(new Configuration());
        api.onSaveInstanceState(new Bundle());
        api.onWindowFocusChanged(true);
        api.onRequestPermissionsResult(9, new String[0], new int[0]);
        // The module hears every hook, including focus; REPORT has no attach, appCreate, start or
        // focus tags because RecordingReport overrides no such methods, and its "init" stands
        // where the module's attach and appCreate appear.
        assertEquals("[attach, appCreate, create, start, resume, pause, stop, restart, destroy, newIntent, result 7, "
                + "config, save, focus true, permissions 9]", MODULE.toString());
        assertEquals("[init, create, resume, pause, stop, restart, destroy, newIntent, result 7, config, save, permissions 9]",
                REPORT.toString());
    }
}
