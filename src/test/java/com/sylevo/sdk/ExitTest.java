/*
 * Opens the exit dialog through ApiCommon.exit twice: the right-hand button must report
 * onExitResult false and the other button true, with callbacks cleared between rounds so the
 * second wait sees only the second answer.
 */
package com.sylevo.sdk;

import android.app.DialogFragment;

import com.solvovex.sdk.ApiCommon;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ExitTest extends SdkTestBase {

    @Test
    public void confirmAnswersTrueAndCancelAnswersFalse() {
        initSdk();
        ApiCommon.getInstance().exit(activity);
        click(dialogRoot((DialogFragment) waitForFragment("exitDialog")), "sylevo_tv_dialog_right");
        assertEquals("onExitResult false", waitForCallback("onExitResult"));
        callbacks.clear();
        ApiCommon.getInstance().exit(activity);
        click(dialogRoot((DialogFragment) waitForFragment("exitDialog")), "sylevo_tv_dialog_lift");
        assertEquals("onExitResult true", waitForCallback("onExitResult"));
    }
}
