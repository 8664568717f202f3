package com.sylevo.sdk.hongbao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RedPacketTest extends SdkTestBase {

    @Test
    public void afterLoginTheLogosAreSavedAndTheFloatButtonShowsThem() {
        backend.setRedPacket(true);
        loginAs("hb01", "secret1");
        waitUntil("logos saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HBFileUtils.get(BaseInfo.logo_url_small_red) != null && HBFileUtils.get(BaseInfo.logo_url_big) != null
                        && HBFileUtils.get(BaseInfo.logo_url_big_red) != null && HBFileUtils.get(BaseInfo.logo_url_small) != null;
            }
        });
        assertTrue(HBManager.isHongBaoOpen());
        idle(200);
        ImageButton button = (ImageButton) ((ViewGroup) activity.findViewById(android.R.id.content)).findViewWithTag(null);
        View found = null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if ("悬浮球".contentEquals(String.valueOf(content.getChildAt(i).getContentDescription()))) {
                found = content.getChildAt(i);
            }
        }
        assertEquals(-1, shadowOf(((ImageButton) found).getDrawable()).getCreatedFromResId());
    }
}
