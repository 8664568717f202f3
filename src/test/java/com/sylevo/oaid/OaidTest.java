package com.sylevo.oaid;

import android.content.Context;
import android.os.Looper;

import com.sylevo.manager.OAIDManager;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OaidTest extends SdkTestBase {

    private static final Callable<Boolean> FILLED = new Callable<Boolean>() {
        @Override public Boolean call() { return BaseInfo.gOAId != null; }
    };

    @Before
    public void noOaidYet() {
        BaseInfo.gOAId = null;
    }

    @After
    public void noDeviceService() {
        OAIDManager.getInstance().setOaidHelper(null);
    }

    private static void deviceService(final String oaid) {
        OAIDManager.getInstance().setOaidHelper(new OAIDManager.IOaidHelper() {
            @Override
            public void getOaid(Context context, OAIDManager.MDIDCallBack callBack) {
                if (oaid != null) callBack.MDIDValid(oaid, "vaid-1", "aaid-1");
            }
        });
    }

    @Test
    public void initFillsTheOaidFromTheDeviceService() {
        deviceService("oaid-123");
        initSdk();
        waitUntil("oaid", FILLED);
        assertEquals("oaid-123", BaseInfo.gOAId);
    }

    @Test
    public void withoutADeviceServiceTheTattooStandInAnswersEmpty() {
        initSdk();
        waitUntil("oaid", FILLED);
        assertEquals("", BaseInfo.gOAId);
    }

    @Test
    public void aSilentDeviceServiceGivesEmptyAfterTheTimeOut() {
        deviceService(null);
        initSdk();
        idle(200);
        assertNull(BaseInfo.gOAId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", BaseInfo.gOAId);
    }
}
