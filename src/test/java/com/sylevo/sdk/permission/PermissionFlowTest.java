/*
 * Exercises the SDK's consent and permission flow. It covers the agreement and log dialogs at
 * init, the mandatory storage step through the all-files access screen, the result codes
 * PermissionDataManager reports, and the seven-day rule for asking again. It also covers the
 * permission helper classes. Results arrive either as game callbacks recorded by the base class or
 * as codes the listener appends to results. All-files access is simulated through the AppOps mode,
 * which is off before each test. Stored preferences such as "log" and
 * "permission_request_interval" decide which branch a run takes.
 */
package com.sylevo.sdk.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.gson.Gson;
import com.solvovex.sdk.ApiCommon;
import com.sylevo.sdk.model.Initialation;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionFlowTest extends SdkTestBase {

    /**
     * Success codes are appended followed by a space, and refusals as "reject ". A run of starts
     * therefore reads as one string, such as "200 203 ".
     */
    private final StringBuilder results = new StringBuilder();
    private final PermissionDataManager.PermissionListern listener = new PermissionDataManager.PermissionListern() {
        @Override public void onPermissionSucc(int result, String message) { results.append(result).append(' '); }
        @Override public void onPermissionReject(int result, String message) { results.append("reject "); }
    };

    @Before
    public void noAllFilesAccess() {
        // a device has shared storage; Environment.isExternalStorageManager reads its first dir
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // Storage counts as missing unless a test grants access itself.
        allFilesAccess(false);
    }

    /** What the system's all-files access screen sets. */
    private void allFilesAccess(boolean on) {
        // MODE_ALLOWED is the on state and MODE_ERRORED the refused state of the all-files access
        // operation, keyed by this app's uid and package.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    @Test
    public void consentAtInitSendsReadPrivacyThenAsksForStorage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A baseline, so the wait below expects exactly one more privacy read caused by the agree
        // click.
        final int reads = backend.privacyReads();
        ApiCommon.getInstance().initSDK(activity, new Bundle(), gameCallback);
        click(dialogRoot((DialogFragment) waitForFragment("TemporaryAgreementDialog")), "sylevo_agreement_agree");
        waitUntil("readPrivacyAgreement", new Callable<Boolean>() {
            @Override public Boolean call() { return backend.privacyReads() == reads + 1; }
        });
        click(dialogRoot((DialogFragment) waitForFragment("logdialog")), "sylevo_tv_dialog_right");
        // A "log" preference of "agreement" records the consent; resultsAndTheOnceInSevenDaysRule
        // sets it directly to skip the dialogs.
        assertEquals("agreement", SPUtils.get(activity, "log", ""));
        // storage is mandatory: its notice, then the all-files access screen
        click(dialogRoot((DialogFragment) waitForFragment(Manifest.permission.READ_EXTERNAL_STORAGE)), "sylevo_tv_dialog_right");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.intent.getAction());
        // Access is granted before the result comes back, as the settings screen would do. The
        // result code passed is 0, so success depends on the granted mode.
        allFilesAccess(true);
        assertNull("the game logs in on onInitResult: not before the consent", callbackStartingWith("onInitResult"));
        ApiCommon.getInstance().onActivityResult(asked.requestCode, 0, null);
        assertEquals("first", SPUtils.get(activity, PermissionDataManager.FIRST, ""));
        assertEquals("onInitResult 1", waitForCallback("onInitResult"));
    }

    @Test
    public void resultsAndTheOnceInSevenDaysRule() {
        SPUtils.putString(activity, "log", "agreement");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        allFilesAccess(true);
        // With consent preset, the phone-state permission granted and access on, the first start
        // reports 200. A second start in the same week reports 203.
        new PermissionDataManager(activity, config(), listener).start();
        PermissionDataManager withinTheWeek = new PermissionDataManager(activity, config(), listener);
        withinTheWeek.start();
        assertEquals("200 203 ", results.toString());
        assertTrue(withinTheWeek.isOfficialPackage());
        // a week later: optional storage refused in an earlier run, no explanation set → 202
        SPUtils.put(activity, "permission_request_interval", System.currentTimeMillis() / 1000 - 8 * 24 * 3600);
        SPUtils.put(activity, Manifest.permission.READ_EXTERNAL_STORAGE, "request");
        allFilesAccess(false);
        new PermissionDataManager(activity, config(), listener).start();
        assertEquals("200 203 202 ", results.toString());
    }

    @Test
    public void aRunLeftAtTheConsentAsksAgainOnTheNextStart() {
        // No consent preference is stored, so start opens the log dialog first.
        new PermissionDataManager(activity, config(), listener).start();
        ((DialogFragment) waitForFragment("logdialog")).dismiss(); // the player leaves the game there
        idle(50);
        new PermissionDataManager(activity, config(), listener).start();
        waitForFragment("logdialog");
        // Neither start reported a result, because consent was never given.
        assertEquals("", results.toString());
    }

    @Test
    public void withinTheWeekTheGamesOwnActivityResultsPassThrough() {
        // An interval of now keeps the run inside the week, so initSdk proceeds without the
        // consent dialogs.
        SPUtils.put(activity, "permission_request_interval", System.currentTimeMillis() / 1000);
        initSdk();
        ApiCommon.getInstance().onActivityResult(200, 0, null); // the game's own request code
        // No agreement dialog appears, so a request code that is not the SDK's own leads to no SDK
        // dialog.
        assertNull(activity.getFragmentManager().findFragmentByTag("TemporaryAgreementDialog"));
    }

    @Test
    public void requestPermissionAlwaysCallsBack() {
        final int[] ends = {0};
        ApiCommon.getInstance().initSDK(activity, null, gameCallback);
        com.sylevo.connect.ConnectSdk.getInstance().requestPermission(new PermissionListener() {
            @Override public void onPermissionEnd() { ends[0]++; }
        });
        // The request runs through a PermissionsFragment added under the tag "tanwan".
        PermissionsFragment fragment = (PermissionsFragment) activity.getFragmentManager().findFragmentByTag("tanwan");
        // the fragment's request goes out as the system's permission screen
        String[] asked = shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(com.sylevo.sdk.utils.Constants.STORAGE_PERMISSIONS), Arrays.asList(asked));
        assertEquals(0, ends[0]);
        // Even when both storage permissions are denied, the listener must be called exactly once.
        fragment.onRequestPermissionsResult(42, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, ends[0]);

        final StringBuilder nothingAsked = new StringBuilder();
        // Called with no permission passed, it asks for nothing and reports granted and then
        // complete.
        new Permissions(activity).ensureEach(new PermissionsObserver() {
            @Override public void onGranted() { nothingAsked.append("granted "); }
            @Override public void onDenied() { nothingAsked.append("denied "); }
            @Override public void onComplete(String denied) { nothingAsked.append("complete"); }
            @Override public void onNext(Permission permission) { }
        });
        assertEquals("granted complete", nothingAsked.toString());
    }

    /**
     * Gson's lenient parsing accepts the unquoted keys and single quotes. Storage and device
     * prompts are enabled and the storage explanation is off (auth_store_desc_status 0), which the
     * 202 case relies on. Storage's cancel type lets the game continue, while the device's exits
     * the game.
     */
    private static Initialation.InfoBean.PrivacyAgreementConfigBean config() {
        return new Gson().fromJson("{auth_store:{title:'存储',content:'c'},auth_imei:{title:'设备',content:'c'},"
                + "auth_store_desc:{content:'d'},auth_imei_desc:{content:'d'},auth_log:{title:'t',content:'c'},"
                + "auth_store_status:1,auth_imei_status:1,auth_store_desc_status:0,auth_imei_desc_status:1,auth_log_status:1,"
                + "auth_store_origin:{cancel_type:'CONTINUE'},auth_imei_origin:{cancel_type:'EXIT_GAME'},is_show_privacy_agreement:0}",
                Initialation.InfoBean.PrivacyAgreementConfigBean.class);
    }
}
