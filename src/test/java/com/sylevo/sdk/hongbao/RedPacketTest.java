package com.sylevo.sdk.hongbao;

import android.view.View;
import android.widget.ImageButton;

import com.sylevo.sdk.floatView.FloatView;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketTest extends SdkTestBase {

    @After
    public void activityOver() {
        BaseInfo.activity_status = BaseInfo.status = 0;
        BaseInfo.activity_type = BaseInfo.logo_url_big = BaseInfo.logo_url_big_red = BaseInfo.logo_url_small = BaseInfo.logo_url_small_red = null;
        FloatView.getInstance().sethongbao();
    }

    @Test
    public void afterLoginTheLogosAreSavedAndTheFloatButtonShowsThem() {
        backend.setRedPacket(true);
        loginAs("hb01", "secret1");
        waitUntil("a saved logo on the float button", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ArrayList<View> found = new ArrayList<>();
                activity.getWindow().getDecorView().findViewsWithText(found, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // -1: a bitmap set in code, not the button's own drawable resource
                return shadowOf(((ImageButton) found.get(0)).getDrawable()).getCreatedFromResId() == -1;
            }
        });
        assertTrue(HBManager.isHongBaoOpen());
        for (String url : new String[]{BaseInfo.logo_url_big, BaseInfo.logo_url_big_red, BaseInfo.logo_url_small, BaseInfo.logo_url_small_red}) {
            assertNotNull(url, HBFileUtils.get(url));
        }
    }
}
