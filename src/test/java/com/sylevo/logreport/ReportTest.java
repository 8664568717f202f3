/*
 * Integration tests of the log-report path that run against the test backend from SdkTestBase. A
 * Recorder adapter is registered through meta-data, the tests drive SDK calls, and they check what
 * reaches the backend, the SDK's game state and the adapter. The meta-data is set before each test
 * and removed after it, and the report layer is then re-initialised.
 */
package com.sylevo.logreport;

import android.app.Activity;
import android.content.Context;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.bean.CommonUserExtraBean;
import com.sylevo.PayParams;
import com.sylevo.TlSdk;
import com.sylevo.UserExtraData;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.net.service.BaseService;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTest extends SdkTestBase {

    /** The game's report adapter, named in its manifest with the value "LogReportSDK". */
    public static class Recorder extends LogReportAdapter {
        /**
         * Static so the test can read what any instance recorded; cleared before each test.
         */
        static final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Captured from setDataCallback so a test can fire observer events itself.
         */
        static ILogReportObserver observer;

        @Override public void initLogReport(Context context) { seen.add("init"); }
        @Override public void setDataCallback(ILogReportObserver o) { observer = o; }
        @Override public void onLine() { seen.add("online"); }
        @Override public void onReportInterval(String key, Object... obj) { seen.add("event " + key); }
        @Override public void onRegisterReport(Activity a, String... p) { }
        @Override public void onRegisterErrorReport(int code, String msg, String... p) { }
        @Override public void onLoginReport(LoginReturn r) { seen.add("login " + r.getInfo().getUname()); }
        @Override public void onGetOrderReport(PayParams p) { }
        @Override public void onPayReport(PayParams p, String data, boolean isSandbox) { }
        @Override public void submitExtendData(Activity activity, UserExtraData data) { seen.add("role " + data.getRoleID()); }
        /**
         * Fixed IDs the SDK can read back; the test expects getMedia_id to return the media one.
         */
        @Override public String getAd_ID() { return "ad-1"; }
        @Override public String getMedia_app_id() { return "media-9"; }
    }

    @Before
    public void nameTheAdapter() {
        Recorder.seen.clear();
        putMetaData(Recorder.class.getName(), "LogReportSDK");
    }

    @After
    public void dropTheAdapter() {
        putMetaData(Recorder.class.getName(), null);
        // Re-initialising after the meta-data is removed keeps the Recorder out of the report
        // layer for the next test.
        LogReportUtils.getDefault().initLogReport(activity);
    }

    @Test
    public void roleReportReachesTheBackendTheGameStateAndTheAdapter() {
        loginAs("role01", "secret1");
        CommonUserExtraBean role = new CommonUserExtraBean();
        role.setDataType(CommonUserExtraBean.TYPE_ENTER_GAME);
        role.setRoleID("r-42");
        role.setRoleName("勇者");
        role.setServerID("s1");
        // The role goes out asynchronously, so the test polls the backend instead of asserting at
        // once.
        ApiCommon.getInstance().reportUserInfo(activity, role);
        waitUntil("role at the backend", new Callable<Boolean>() {
            @Override public Boolean call() { return "r-42".equals(backend.lastRole("role01")); }
        });
        assertEquals("s1", backend.lastRoleInfo("role01").get("serverID"));
        assertEquals("r-42", TlSdk.getInstance().getActivityRoleData().getRoleID());
        // The adapter must have seen init, the login with the account name, and the role ID.
        assertTrue(Recorder.seen.toString(), Recorder.seen.containsAll(java.util.Arrays.asList("init", "login role01", "role r-42")));
        assertTrue(Recorder.seen.toString(), Recorder.seen.contains("event 100")); // the login dialog's account form
    }

    @Test
    public void adapterHeartbeatOnlineAndNetworkErrorsReachTheLogUrl() {
        initSdk();
        // Calls the observer the SDK registered, which must reach onLine exactly once.
        Recorder.observer.onJustOnline();
        assertEquals(1, Collections.frequency(Recorder.seen, "online"));
        assertEquals("media-9", LogReportUtils.getDefault().getMedia_id());
        // The baseline is taken before the report, so the wait below needs just one new log.
        final int logs = backend.logCount();
        String poster = BaseService.COMMON_DOMAIN_POSTER;
        BaseService.COMMON_DOMAIN_POSTER = "http://127.0.0.1:9"; // nothing listens there
        try {
            CommonUserExtraBean role = new CommonUserExtraBean();
            role.setRoleID("r-1");
            // With the poster domain unreachable the role report fails, and the test expects that
            // failure to be logged at the backend.
            ApiCommon.getInstance().reportUserInfo(activity, role);
            waitUntil("error log", new Callable<Boolean>() {
                @Override public Boolean call() { return backend.logCount() > logs; }
            });
        } finally {
            // Restored in finally so a timeout cannot leave later tests pointing at the dead
            // address.
            BaseService.COMMON_DOMAIN_POSTER = poster;
        }
    }
}
