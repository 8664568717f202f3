/*
 * Shows the newest notice as a web page in a WebView. The fragment registers on the EventBus when
 * its view is created, and each NoticeBean posted there loads the URL of its first entry. Links
 * tapped inside the page are not followed in place but opened in CommonWebActivity. The inflated
 * layout is cached across view recreation, and the EventBus registration is dropped in onDestroy.
 */
package com.sylevo.sdk.dialog.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.greenrobot.event.EventBus;
import com.sylevo.sdk.activity.CommonWebActivity;
import com.sylevo.sdk.model.NoticeBean;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.RUtils;

public class NewMessageFragment extends Fragment {
    private View mConvertView;
    private Context mContext;
    private WebView wv_notice;
    private String noticeUrl;

    /**
     * Older platforms call only the Activity overload and newer ones the Context overload, so both
     * store the context later used to start CommonWebActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view can be made again while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 布局只在第一次创建时加载
        if (mConvertView == null) {
            mConvertView = inflater.inflate(RUtils.addRInfo("layout", "sylevo_fragment_notice_newmessage"), null);
        }

        // 防止重复的加载
        ViewGroup parent = (ViewGroup) mConvertView.getParent();
        // A cached view still attached to an earlier container must be detached first, because a
        // view can only have one parent when it is returned again.
        if (parent != null) {
            parent.removeView(mConvertView);
        }

        // Runs on every view creation, so the same cached WebView gets its settings and client
        // applied again.
        initView(mConvertView);

        return mConvertView;
    }

    private void initView(View view) {
        wv_notice = view.findViewById(RUtils.addRInfo("id", "sylevo_wv_notice"));// 在webview组件上显示网页
        wv_notice.getSettings().setJavaScriptEnabled(true);//支持WebView执行javascript脚本
        wv_notice.getSettings().setSupportZoom(true);//支持缩放
        wv_notice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置网页渲染优先级
        // Shows cached copies when present, even if stale, and only fetches from the network
        // otherwise.
        wv_notice.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_notice.setWebViewClient(new NewWebViewClient());
        //隐藏缩放按钮
        wv_notice.getSettings().setBuiltInZoomControls(false);
        wv_notice.getSettings().setUseWideViewPort(true);
        // The page starts at 70 percent zoom, and the wide viewport makes the page's own viewport
        // width take effect.
        wv_notice.setInitialScale(70);
    }

    class NewWebViewClient extends WebViewClient {
        // 点击网页里面的链接时在CommonWebActivity中打开
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startActivity(new Intent(mContext, CommonWebActivity.class).putExtra("url", url));
            // Returning true marks the load as handled, so the notice page stays on screen while
            // the link opens elsewhere.
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers methods named onEventMainThread on the UI thread, which WebView calls
     * need.
     */
    public void onEventMainThread(NoticeBean noticeBean) {
        // A null bean or an empty data list is ignored and the current page stays; otherwise only
        // the first entry is used.
        if (noticeBean != null && noticeBean.getData().size() > 0) {
            noticeUrl = noticeBean.getData().get(0).getURL();
        } else {
            return;
        }

        NoticeBean.DataBean dataBean = noticeBean.getData().get(0);
        String url = dataBean.getURL();
        // The URL is loaded as is whether or not a logged-in uid exists.
        if (BaseInfo.loginReturn != null && BaseInfo.loginReturn.getInfo().getUid() != null) {
            wv_notice.loadUrl(url);
        } else {
            wv_notice.loadUrl(url);
        }

    }

}
