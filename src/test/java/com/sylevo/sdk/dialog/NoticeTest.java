/*
 * Opens the notice dialog from the float menu and checks its two child fragments:
 * NoticeListFragment's list of the backend's notices, and NewMessageFragment's web view showing
 * the newest one. Tapping a row starts CommonWebActivity with that notice's URL; the notice is
 * then marked read and the list refetched, which changes its title colour. Dismissing the dialog
 * must unregister both fragments from the default EventBus.
 */
package com.sylevo.sdk.dialog;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.dialog.fragment.NewMessageFragment;
import com.sylevo.sdk.dialog.fragment.NoticeListFragment;
import com.sylevo.sdk.model.NoticeBean;

import org.junit.Test;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices from the float menu's message entry. */
public class NoticeTest extends ContentTestBase {

    @Test
    public void noticesAreListedAndTheOneTappedIsOpenedAndMarkedRead() {
        loginAs("p6notice", "pw123456");
        click(openMenu(), "sylevo_rbtn_float_msg_left");
        NoticeDialog dialog = waitForFragment("noticeDialog");
        NoticeListFragment history = child(dialog, "noticeListFragment");
        final ListView list = view(history.getView(), "listView");
        waitForRows(list, 2);
        assertEquals("维护公告", notice(list, 0).getTitle()); // newest first
        // The second notice starts unread (0) and becomes 1 after the tap.
        assertEquals(0, notice(list, 1).getRead());
        // the newest notice is shown in the first tab's web view
        NewMessageFragment newest = child(dialog, "newMessageFragment");
        WebView web = view(newest.getView(), "sylevo_wv_notice");
        assertEquals(notice(list, 0).getURL(), shadowOf(web).getLastLoadedUrl());

        tapRow(list, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("/notice/1.html"));
        // notice_read, then the dialog fetches the notices again
        waitUntil("notice read", () -> notice(list, 1).getRead() == 1);
        assertEquals(0, notice(list, 0).getRead());
        // The read row and the unread row have different title colours, pinned here as ARGB ints;
        // the untouched newest notice keeps the unread one.
        assertEquals(0xFF616161, ((TextView) view(row(list, 1), "sylevo_tv_title")).getCurrentTextColor());
        assertEquals(0xFFFF9A17, ((TextView) view(row(list, 0), "sylevo_tv_title")).getCurrentTextColor());

        dialog.dismiss();
        idle(50);
        // Both fragments must unregister from EventBus when the dialog goes, or they would outlive
        // it.
        assertFalse(EventBus.getDefault().isRegistered(history));
        assertFalse(EventBus.getDefault().isRegistered(newest));
    }

    private static NoticeBean.DataBean notice(ListView list, int position) {
        // The adapter's items are the backend's NoticeBean.DataBean records, read straight from
        // the adapter rather than from row views.
        return (NoticeBean.DataBean) list.getAdapter().getItem(position);
    }
}
