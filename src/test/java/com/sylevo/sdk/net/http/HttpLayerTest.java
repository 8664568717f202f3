/*
 * Sends real requests through the HttpUtils builder to the local test backend and checks which
 * callback hooks fire for an answer with ret 1, an answer with another ret, and transport,
 * HTTP-status and parse failures. Each hook appends a label to seen. The tests poll that list
 * while the main looper runs, because answers are delivered on it. Comparing the list's string
 * form checks both which hooks ran and in what order.
 */
package com.sylevo.sdk.net.http;

import android.app.Dialog;

import com.sylevo.sdk.model.HttpBaseResult;
import com.sylevo.sdk.model.LoginReturn;
import com.sylevo.sdk.utils.HttpUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Requests through HttpUtils to the backend stand-in: success, ret != 1, and failures. */
public class HttpLayerTest extends SdkTestBase {

    /**
     * Synchronized because hooks add labels while the test thread reads the size. JUnit builds a
     * new instance for each test, so every test starts with an empty list.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Waits until at least n labels exist, within waitUntil's limit. Using >= means an extra label
     * fails the later toString check rather than timing out here.
     */
    private void waitForSeen(final int n) {
        waitUntil(n + " answers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return seen.size() >= n;
            }
        });
    }

    @Test
    public void answerWithRet1IsBoundToTheBeanAndReachesOnNextWhileTheLoadingDialogShows() {
        backend.createAccount("httpuser1", "secret1");
        // A one-element array lets the anonymous callback hand the parsed bean back to the test.
        final LoginReturn[] bean = new LoginReturn[1];
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login").addParams("uname", "httpuser1").addParams("pwd", "secret1").addParams("type", "1")
                .isShowprogressDia(activity, true, "登陆中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn result) {
                        bean[0] = result;
                        seen.add("onNext");
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        seen.add("error " + code + " " + msg);
                    }
                });
        // Read right after execute, before the looper runs, so the request is still outstanding.
        // Keeping the reference lets the last assertion see the same dialog dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("LoadingDialog shows while the request runs", loading != null && loading.isShowing());
        waitForSeen(1);
        assertEquals("[onNext]", seen.toString());
        assertEquals(1, bean[0].getRet());
        assertEquals("httpuser1", bean[0].getInfo().getUname());
        assertNotNull(bean[0].getInfo().getUid());
        // Checks that the backend itself recorded the login, not only that the client parsed a
        // bean.
        assertTrue(backend.isLoggedIn("httpuser1"));
        assertFalse("LoadingDialog is dismissed with the answer", loading.isShowing());
    }

    @Test
    public void answerWithOtherRetShowsMsgAsToastThenRunsTheErrorHooks() {
        backend.createAccount("httpuser2", "secret2");
        // The wrong password makes the backend answer with ret 0. The expected list shows that the
        // toast is already up when onErrorAfterToast runs. Next, onErrorJavaBean gets the bean
        // parsed from the same answer, and last onErrorData gets the url and the encoded params.
        HttpUtils.getInstance().postBASE_URL()
                .addDo("login").addParams("uname", "httpuser2").addParams("pwd", "wrong").addParams("type", "1")
                .isShowprogressDia(activity, true, "登陆中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn result) {
                        seen.add("onNext");
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        seen.add("afterToast " + code + " " + msg + " toast=" + latestToast());
                    }

                    @Override
                    protected void onErrorJavaBean(LoginReturn bean) {
                        seen.add("bean " + bean.getRet() + " " + bean.getMsg());
                    }

                    @Override
                    public void onErrorData(int code, String msg, String url, String params) {
                        // Only booleans are recorded, so the result does not depend on the
                        // backend's port or on the full parameter encoding.
                        seen.add("data " + url.contains("/mpsw/lyZt.php") + " " + params.contains("uname=httpuser2"));
                    }
                });
        waitForSeen(3);
        assertEquals("[afterToast 0 密码错误 toast=密码错误, bean 0 密码错误, data true true]", seen.toString());
    }

    @Test
    public void transportHttpAndParseFailuresReachOnErrorWithTheirCodesAndAreReported() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port that nothing listens on.
        // The first request therefore fails at connection, with no HTTP status.
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        int logsBefore = backend.logCount();
        // Three failures in order: a refused connection, a path the backend answers with 404, and
        // an HTML page that cannot be parsed as the JSON result.
        String[] urls = {"http://127.0.0.1:" + deadPort + "/mpsw/lyZt.php", backend.baseUrl() + "/missing.html",
                backend.baseUrl() + "/agreement.html"};
        for (String url : urls) {
            HttpUtils.getInstance().post().url(url).addDo("init").build()
                    .execute(new Callback<HttpBaseResult>(HttpBaseResult.class) {
                        @Override
                        protected void onNext(HttpBaseResult result) {
                            seen.add("onNext");
                        }

                        @Override
                        protected void onError(int code, String msg, String data) {
                            seen.add(String.valueOf(code));
                        }
                    });
            // Waiting for one more label per request keeps the requests sequential, so the list
            // follows the order of urls.
            waitForSeen(seen.size() + 1);
        }
        // 1001 = StringCallBack's transport failure, 404 = the HTTP status, 10010 = DataCode.CODE_JSON_ERROR
        assertEquals("[1001, 404, 10010]", seen.toString());
        // Each failure should add one error report to the backend log, so the count must grow by
        // urls.length.
        final int expected = logsBefore + urls.length;
        waitUntil("errorReport of each failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.logCount() >= expected;
            }
        });
    }
}
