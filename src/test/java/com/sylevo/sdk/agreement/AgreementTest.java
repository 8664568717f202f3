/*
 * Tests the agreement dialog that ApiCommon.showAgreement opens for the page named in
 * SYLEVO_AGREEMENTURL. Accepting stores local_agreement and calls onFinish, after which a second
 * call finishes at once. Declining finishes the host activity without onFinish. A skip flag or a
 * missing URL calls onFinish without any dialog. Before each test the value cached in
 * BaseInfo.argeement_url is cleared, so the meta-data URL is read again.
 */
package com.sylevo.sdk.agreement;

import android.app.DialogFragment;

import com.solvovex.sdk.ApiCommon;
import com.solvovex.sdk.callback.ICommonAgreementCallback;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.SPUtils;
import com.sylevo.testing.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class AgreementTest extends SdkTestBase {

    /**
     * Records into the base class's callbacks list, so tests can count and wait for the finishes.
     */
    private final ICommonAgreementCallback onFinish = new ICommonAgreementCallback() {
        @Override public void onFinish() { callbacks.add("onFinish"); }
    };

    /** Declining ends in activity.finish() then System.exit(0); this host stops the click at finish(). */
    public static class DecliningHost extends HostActivity {
        /**
         * Throwing after super.finish() ends the click handler before it reaches System.exit(0),
         * which would stop the test JVM, while isFinishing() still reads true.
         */
        @Override public void finish() { super.finish(); throw new IllegalStateException("finished"); }
    }

    @Before
    public void agreementPage() {
        BaseInfo.argeement_url = null;
        putMetaData("SYLEVO_AGREEMENTURL", backend.baseUrl() + "/agreement.html");
    }

    @Test
    public void acceptingStoresTheAgreementAndCallsOnFinish() {
        ApiCommon.getInstance().showAgreement(activity, onFinish);
        DialogFragment dialog = waitForFragment("TemporaryAgreementDialog");
        // Not cancelable, so back or an outside tap cannot close it; only the agree or refuse
        // button can.
        assertFalse(dialog.isCancelable());
        click(dialogRoot(dialog), "sylevo_agreement_agree");
        assertEquals("onFinish", callbackStartingWith("onFinish"));
        assertEquals(true, SPUtils.get(activity, "local_agreement", false));
        // accepted once: the next call finishes at once without the page
        callbacks.clear();
        ApiCommon.getInstance().showAgreement(activity, onFinish);
        idle(50);
        assertEquals("onFinish", callbackStartingWith("onFinish"));
        assertNull(activity.getFragmentManager().findFragmentByTag("TemporaryAgreementDialog"));
    }

    @Test
    public void decliningFinishesTheGameWithoutOnFinish() {
        // A separate host is built because the shared activity's finish() does not throw, and
        // declining must be stopped at finish().
        ActivityController<DecliningHost> host = Robolectric.buildActivity(DecliningHost.class).setup();
        ApiCommon.getInstance().showAgreement(host.get(), onFinish);
        idle(50);
        DialogFragment dialog = (DialogFragment) host.get().getFragmentManager().findFragmentByTag("TemporaryAgreementDialog");
        try {
            view(dialogRoot(dialog), "sylevo_agreement_refuse").performClick();
            fail("decline did not finish the activity");
        } catch (IllegalStateException finished) {
            // System.exit(0) comes next
        }
        assertTrue(host.get().isFinishing());
        assertNull(callbackStartingWith("onFinish"));
        assertEquals(false, SPUtils.get(activity, "local_agreement", false));
        host.destroy();
    }

    @Test
    public void skippedWithoutPageWhenNoUrlOrTheManifestSaysSo() {
        // The first call is skipped by the flag, the second by the missing URL; each calls
        // onFinish once, hence exactly 2 callbacks and no dialog.
        putMetaData("SYLEVO_SKIP_PRIVACY_AGREEMENT", true);
        ApiCommon.getInstance().showAgreement(activity, onFinish);
        putMetaData("SYLEVO_SKIP_PRIVACY_AGREEMENT", null);
        putMetaData("SYLEVO_AGREEMENTURL", null);
        ApiCommon.getInstance().showAgreement(activity, onFinish);
        idle(50);
        assertEquals(2, callbacks.size());
        assertNull(activity.getFragmentManager().findFragmentByTag("TemporaryAgreementDialog"));
    }
}
