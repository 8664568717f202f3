package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.sylevo.logreport.LogReportUtils;
import com.sylevo.sdk.utils.RUtils;

import org.json.JSONObject;

/**
 * Base of the SDK dialogs: inflates the layout named by getLayoutId() into a dialog without title
 * and with a transparent window, then hands the root to initView (the Dialog already exists then).
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mContext;

    /**
     * Name of the layout resource, e.g. "sylevo_dialog_showdefault".
     */
    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView may dismiss at once (e.g. PayDialog without an app id): the Dialog is gone then,
        // so the view is not put into it.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reports key once, on the view's first layout pass.
     */
    protected void onInflateFinishReport(View view, String key) {
        reportOnLayout(view, key, null);
    }

    /**
     * Reports key with extra once, on the view's first layout pass.
     */
    protected void onInflateFinishReport(View view, JSONObject extra, String key) {
        reportOnLayout(view, key, extra);
    }

    private void reportOnLayout(final View view, final String key, final JSONObject extra) {
        if (view == null) {
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (extra == null) {
                    LogReportUtils.getDefault().onReportInterval(key);
                } else {
                    LogReportUtils.getDefault().onReportInterval(key, extra);
                }
            }
        });
    }
}
