/*
 * Checks how SDK start-up fills the process-wide BaseInfo.gOAId from the helper registered on the
 * OAIDManager singleton. Each test starts with gOAId cleared and ends with no helper set, so no
 * value or helper carries over to other tests. deviceService installs a helper that answers at
 * once. lateDeviceService only keeps the callback in the static late slot, so a test can answer
 * after a time limit has passed or after the lookup was cleared.
 */
package com.sylevo.oaid;

import android.content.Context;
import android.os.Looper;

import com.sylevo.manager.OAIDManager;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.MDIDHelper;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OaidTest extends SdkTestBase {

    /**
     * Polling condition for waitUntil; it turns true once any value is stored, including the empty
     * string, so it also ends the wait when the lookup gives up.
     */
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
                // With a null oaid the helper never calls back, so the lookup has to end by its
                // own time limit.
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
        // The @After hook already set the helper to null, so this start-up runs with no device
        // service at all, yet it still stores a value.
        initSdk();
        waitUntil("oaid", FILLED);
        assertEquals("", BaseInfo.gOAId);
    }

    /** A device service that answers only when the test says so. */
    private static final OAIDManager.MDIDCallBack[] late = new OAIDManager.MDIDCallBack[1];

    private static void lateDeviceService() {
        // Cleared first so that each waitUntil("asked") waits for the callback of the new lookup,
        // not one left from the previous step.
        late[0] = null;
        OAIDManager.getInstance().setOaidHelper(new OAIDManager.IOaidHelper() {
            @Override
            public void getOaid(Context context, OAIDManager.MDIDCallBack callBack) {
                late[0] = callBack;
            }
        });
    }

    @Test
    public void aSilentDeviceServiceGivesEmptyAfterTheTimeOutAndALateAnswerIsDropped() {
        lateDeviceService();
        initSdk();
        idle(200);
        // After 200 ms the start-up is still waiting, so nothing has been stored yet.
        assertNull(BaseInfo.gOAId);
        // Advancing the main looper by 3 s passes the start-up's time limit, which stores the
        // empty string; the late answer after that must not replace it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", BaseInfo.gOAId);
        waitUntil("asked", () -> late[0] != null);
        late[0].MDIDValid("late-oaid", "", "");
        idle(100);
        assertEquals("", BaseInfo.gOAId);

        // the helper's own time limit, then the late answer: its caller hears once
        lateDeviceService();
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        MDIDHelper helper = new MDIDHelper(activity, (oaid, vaid, aaid) -> heard.add(oaid));
        helper.start();
        waitUntil("asked", () -> late[0] != null);
        // Advancing the helper's own looper by 6 s fires its time limit, which hands "" to the
        // listener once; the later MDIDValid adds nothing, so heard stays [""].
        shadowOf(helper.getLooper()).idleFor(Duration.ofSeconds(6));
        waitUntil("time limit", () -> heard.size() == 1);
        late[0].MDIDValid("late-oaid", "", "");
        assertEquals(Collections.singletonList(""), heard);

        // cleared while the lookup runs: the answer goes nowhere
        lateDeviceService();
        // Reuses the same list, so after clear() the late answer must leave it holding only the ""
        // from the previous step.
        OaidUtil cleared = new OaidUtil(heard::add);
        cleared.getOaid(activity);
        waitUntil("asked", () -> late[0] != null);
        cleared.clear();
        late[0].MDIDValid("after-clear", "", "");
        idle(50);
        assertEquals(Collections.singletonList(""), heard);
    }
}
