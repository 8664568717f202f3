/*
 * Checks that RUtils.addRInfo resolves resource ids by type and name at run time. A known dialog
 * layout gives a non-zero id, and the view inflated from it holds all four named ids as TextViews.
 * An unknown name gives 0.
 */
package com.sylevo.sdk.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RUtilsTest {

    @Test
    public void findsLayoutByNameAndTheInflatedViewHoldsItsIds() {
        int layout = RUtils.addRInfo(RuntimeEnvironment.getApplication(), "layout", "sylevo_dialog_showdefault");
        // 0 is the not-found value, as unknownNameGivesZero confirms.
        assertNotEquals(0, layout);
        // Inflated with no parent, which is enough for findViewById on the result.
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
        for (String id : new String[]{"sylevo_tv_dialog_title", "sylevo_tv_dialog_content", "sylevo_tv_dialog_lift", "sylevo_tv_dialog_right"}) {
            assertTrue(id, root.findViewById(RUtils.addRInfo(RuntimeEnvironment.getApplication(), "id", id)) instanceof TextView);
        }
    }

    @Test
    public void unknownNameGivesZero() {
        assertEquals(0, RUtils.addRInfo(RuntimeEnvironment.getApplication(), "layout", "no_such_layout"));
    }
}
