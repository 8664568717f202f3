/*
 * Builds a two-button confirm dialog. The setters store the title, content, button texts and
 * listeners, and initView copies them into the shared layout when the view is created, so they
 * must be set before show. onStart then sets the window width to 85% of the screen's shorter side.
 */
package com.sylevo.sdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevo.sdk.utils.RUtils;

/**
 * Two-button dialog with the builder of ShowDefaultDialog plus settable button texts; it reuses
 * the layout sylevo_dialog_showdefault. A button without a listener dismisses the dialog.
 */
public class CommomDialog extends BaseDialogFragment {

    private String title;
    private String content;
    private String liftText = "确定";
    private String rightText = "取消";
    /**
     * A listener set here replaces the default dismiss, so it must dismiss the dialog itself if
     * the dialog should close.
     */
    private View.OnClickListener liftClickListener;
    private View.OnClickListener rightClickListener;

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * This writes straight to the DialogFragment, unlike the other setters, so it also takes
     * effect after show.
     */
    public CommomDialog setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public CommomDialog setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public CommomDialog setLiftText(String liftText) {
        this.liftText = liftText;
        return this;
    }

    public CommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public CommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_showdefault";
    }

    @Override
    public void initView(View view) {
        TextView tvTitle = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_dialog_title"));
        // An empty title keeps the text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView tvContent = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_dialog_content"));
        // The content is set even when it is null, which clears the layout's text.
        tvContent.setText(content);
        bindButton((TextView) view.findViewById(RUtils.addRInfo("id", "sylevo_tv_dialog_lift")), liftText, liftClickListener);
        bindButton((TextView) view.findViewById(RUtils.addRInfo("id", "sylevo_tv_dialog_right")), rightText, rightClickListener);
    }

    /**
     * Each button gets exactly one listener: the caller's one, or else a dismiss.
     */
    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        if (listener != null) {
            button.setOnClickListener(listener);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Using the shorter side keeps the width the same in portrait and landscape. For
            // example, a 1080×2340 screen gives 1080 × .85 = 918 px.
            int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * .85);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
