/*
 * Opens customer service from the float menu and checks the contact lines the fake backend
 * supplies, the online-service link, and the message list. In the list, a row starts
 * CommonWebActivity only when its message carries a URL. startedUrl consumes the next started
 * activity from the Robolectric shadow, so each call checks exactly one launch and fails if that
 * launch was not CommonWebActivity.
 */
package com.sylevo.sdk.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylevo.sdk.activity.CommonWebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Customer service and its messages, from the float menu. */
public class CustomerServiceTest extends ContentTestBase {

    @Test
    public void contactsAndMessagesAreShownAndOnlyARowWithAUrlOpensIt() {
        String eventUrl = backend.baseUrl() + "/notice/1.html";
        // The added message is the second row, after the backend's "欢迎" message, whose URL is
        // empty.
        backend.addMessage("充值返利", "活动期间充值返利10%", eventUrl);
        loginAs("p6service", "pw123456");
        click(openMenu(), "sylevo_rbtn_float_gift_left");
        final View root = dialogRoot((ContactCustomerServicesDialog) waitForFragment("contactCustomerServicesDialog"));
        waitUntil("contacts", () -> "客服热线：400-000-0000".equals(text(root, "sylevo_tv_customer_tel")));
        assertEquals("客服QQ：800000000", text(root, "sylevo_tv_customer_qq"));
        assertEquals("玩家QQ群：600000000", text(root, "sylevo_tv_customer_qq_group"));
        click(root, "sylevo_tv_customer_online");
        assertEquals(backend.baseUrl() + "/kefu.html", startedUrl());

        click(root, "sylevo_btn_customer_msg");
        ListView list = view(dialogRoot((MsgDialog) waitForFragment("msgDialog")), "sylevo_user_center_lv");
        waitForRows(list, 2);
        assertEquals("欢迎", text(row(list, 0), "sylevo_msg_title"));
        assertEquals("活动期间充值返利10%", text(row(list, 1), "sylevo_msg_content"));
        tapRow(list, 0); // its url is empty: nothing opens
        assertNull(shadowOf(activity).getNextStartedActivity());
        tapRow(list, 1);
        assertEquals(eventUrl, startedUrl());
    }

    private String startedUrl() {
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        // The page address travels in the intent's "url" extra.
        return opened.getStringExtra("url");
    }
}
