package com.sylevo.sdk;

import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.testing.SdkTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends SdkTestBase {

    @Test
    public void initThroughApiCommonAnswersOnInitResultAndFillsThePlatformConfig() {
        backend.setLoginOptions(1, 0, 1);
        initSdk();
        assertEquals("onInitResult 1", callbackStartingWith("onInitResult"));
        assertEquals(1, BaseInfo.can_normal_login);
        assertEquals(0, BaseInfo.can_mobile_login);
    }
}
