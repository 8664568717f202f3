package com.sylevo.sdk.dialog;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

/** Helpers of the content tests (gift bags, notices, customer service, pay records): child fragments and list rows. */
public abstract class ContentTestBase extends AccountTestBase {

    /** Waits until parent's child fragment manager shows a fragment with its view under tag. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T child(final Fragment parent, final String tag) {
        waitUntil("child fragment " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = parent.getChildFragmentManager().findFragmentByTag(tag);
                return f != null && f.getView() != null;
            }
        });
        return (T) parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    protected static void waitForRows(final ListView list, final int count) {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** The row view the list's adapter binds at position. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View root, String idName) {
        return ((TextView) view(root, idName)).getText().toString();
    }

    /** Taps a row as the player does (the list's item-click listener). */
    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle(20);
    }
}
