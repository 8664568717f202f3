/*
 * Shows a web page for human verification and hands the resulting ticket to the caller. The URL
 * travels in the arguments, but the result callback is only a field set by the two-argument
 * constructor. The page runs with JavaScript and an AndExt bridge bound to this dialog. When the
 * bridge calls onCheckVerifyResult, the dialog closes and forwards the ticket.
 */
package com.sylevo.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sylevo.TicketData;
import com.sylevo.sdk.utils.RUtils;
import com.sylevo.sdk.webview.js.AndExt;

/**
 * 网页人机验证：页面通过 AndExt.authResult 返回票据
 */
public class VerifyWebDialog extends BaseDialogFragment implements AndExt.CheckVerifyListner {

    private String mUrl;
    /**
     * Not stored in the arguments, so it is null whenever the empty constructor was used.
     */
    private ITicketDataResult mTicketDataResult;
    private WebView mWebView;

    /**
     * Used by the framework when it recreates the dialog; the url comes back from the arguments.
     */
    public VerifyWebDialog() {
    }

    public VerifyWebDialog(String url, ITicketDataResult ticketDataResult) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        setArguments(bundle);
        this.mTicketDataResult = ticketDataResult;
    }

    @Override
    public String getLayoutId() {
        return "sylevo_dialog_verify_web";
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void initView(View view) {
        mUrl = getArguments().getString("url");
        mWebView = view.findViewById(RUtils.addRInfo("id", "sylevo_wv_verify"));
        TextView tvClose = view.findViewById(RUtils.addRInfo("id", "sylevo_tv_verify_close"));
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // "AndExt" is the name the page script uses to reach the bridge; this dialog receives the
        // bridge's result.
        mWebView.addJavascriptInterface(new AndExt(mContext, this), "AndExt");
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onCheckVerifyResult(TicketData ticketData) {
        // Closes before forwarding; if no callback is set, the ticket is dropped.
        dismissAllowingStateLoss();
        if (mTicketDataResult != null) {
            mTicketDataResult.onTicketData(ticketData);
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // Destroying the WebView with the view keeps the page and its bridge from outliving
            // the dialog's layout.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    public interface ITicketDataResult {
        void onTicketData(TicketData data);
    }
}
