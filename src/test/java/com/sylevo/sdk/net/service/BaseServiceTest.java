/*
 * Checks how BaseService appends trace_id and request_id to a URL: after ? when there is no query,
 * after & when there is one, and with trace_id left out when the URL already holds one.
 */
package com.sylevo.sdk.net.service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

    @Test
    public void traceAndRequestIdsUseQuestionMarkOrAmpersand() {
        assertTrue(BaseService.addTraceId("http://h/h_g/").matches("http://h/h_g/\\?trace_id=[^&?]+"));
        assertTrue(BaseService.addTraceId("http://h/i.php?r=a").matches("http://h/i\\.php\\?r=a&trace_id=[^&?]+"));
        assertEquals("http://h/?trace_id=1", BaseService.addTraceId("http://h/?trace_id=1"));
        // The request id must be exactly 32 lowercase hex characters.
        assertTrue(BaseService.addRequestId("http://h/x").matches("http://h/x\\?request_id=[0-9a-f]{32}"));
        assertTrue(BaseService.addRequestId("http://h/x?a=1").matches("http://h/x\\?a=1&request_id=[0-9a-f]{32}"));
    }
}
