/*
 * Asks the user to accept or decline an agreement, shown as privacy notice text, a web page, or
 * both. initView reads a URL and a config from the arguments. A config adds its notices as
 * scrollable text and, when no URL came with it, takes the URL from ConfigManager. The page loads
 * only if a URL remains; otherwise the web view is hidden. Each button closes the dialog before
 * calling the listener, and onDestroyView destroys the web view.
 */
package com.sylevo.sdk.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylevo.manager.ConfigManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.model.Initialation;
import com.sylevo.sdk.utils.RUtils;

/**
 * The agreement page: args "agreementurl" (the page URL) or "PermissionDataManager" (the privacy
 * config: its permission notices as text, with the configured agreement page below). Either button
 * dismisses the dialog, then left (拒绝) = decline and right (同意) = accept go to the listener.
 */
public class TemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String KEY_URL = "agreementurl";
    public static final String KEY_CONFIG = "PermissionDataManager";

    /**
     * Optional; when it is unset, both buttons only close the dialog.
     */
    private OnButtonClickListener onButtonClickListener;
    private WebView webView;
    private View btnRefuse;
    private View btnAgree;

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_temporary_agreement";
    }

    @Override
    public void initView(View view) {
        TextView tvContent = view.findViewById(RUtils.addRInfo("id", "sylevo_agreement_content"));
        webView = view.findViewById(RUtils.addRInfo("id", "sylevo_agreement_web"));
        btnRefuse = view.findViewById(RUtils.addRInfo("id", "sylevo_agreement_refuse"));
        btnAgree = view.findViewById(RUtils.addRInfo("id", "sylevo_agreement_agree"));
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);

        Bundle args = getArguments();
        // With no arguments both values are null, so the text keeps its layout state and the web
        // view is hidden.
        String url = args == null ? null : args.getString(KEY_URL);
        Initialation.InfoBean.PrivacyAgreementConfigBean config = args == null ? null
                : (Initialation.InfoBean.PrivacyAgreementConfigBean) args.getParcelable(KEY_CONFIG);
        if (config != null) {
            tvContent.setText(configText(config));
            tvContent.setMovementMethod(new ScrollingMovementMethod());
            tvContent.setVisibility(View.VISIBLE);
            // A URL passed in the arguments takes priority over the configured one.
            if (TextUtils.isEmpty(url)) {
                url = ConfigManager.getInstance().getAgreementUrl();
            }
        }
        Logger.i("TemporaryAgreementDialog url is " + url);
        // Covers both a missing URL and an empty configured URL.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Links in the agreement open in this view, not in a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }

    /**
     * Adds the sections in a fixed order (auth_store, auth_imei, auth_log) and skips any that are
     * null. The default prompt is used only when all three are null, because any present section
     * adds at least a newline.
     */
    private static String configText(Initialation.InfoBean.PrivacyAgreementConfigBean config) {
        StringBuilder sb = new StringBuilder();
        if (config.getAuth_store() != null) {
            append(sb, config.getAuth_store().getTitle(), config.getAuth_store().getContent());
        }
        if (config.getAuth_imei() != null) {
            append(sb, config.getAuth_imei().getTitle(), config.getAuth_imei().getContent());
        }
        if (config.getAuth_log() != null) {
            append(sb, config.getAuth_log().getTitle(), config.getAuth_log().getContent());
        }
        if (sb.length() == 0) {
            sb.append("请阅读并同意用户协议与隐私政策");
        }
        // trim removes the blank separator line left after the last section.
        return sb.toString().trim();
    }

    /**
     * Title and content each go on their own line if non-empty, then a blank line separates
     * sections. For example, title "A" and content "B" append "A\nB\n\n".
     */
    private static void append(StringBuilder sb, String title, String content) {
        if (!TextUtils.isEmpty(title)) {
            sb.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(content)) {
            sb.append(content).append('\n');
        }
        sb.append('\n');
    }

    @Override
    public void onClick(View v) {
        if (v == btnRefuse) {
            // On both buttons the dialog is closed before the listener runs.
            dismissAllowingStateLoss();
            if (onButtonClickListener != null) {
                onButtonClickListener.onLeftButtonClick();
            }
        } else if (v == btnAgree) {
            dismissAllowingStateLoss();
            if (onButtonClickListener != null) {
                onButtonClickListener.onRightButtonClick();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed before super finishes tearing down the view. The field is nulled so a
            // repeat call does nothing.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {
        /** 拒绝 */
        void onLeftButtonClick();

        /** 同意 */
        void onRightButtonClick();
    }
}
