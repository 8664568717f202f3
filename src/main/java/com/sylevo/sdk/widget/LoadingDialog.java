/*
 * Shows a full-screen loading dialog built from a layout whose text view holds a message. The
 * static methods share one dialog field across the process and cancel any showing dialog before
 * creating a new one. The instance methods track a separate dialog per LoadingDialog object. Both
 * cancel paths cancel the tracked dialog, but only the static one also clears its field.
 */
package com.sylevo.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.sdk.utils.RUtils;

public class LoadingDialog {
    /**
     * Holds the last dialog shown by either static method until cancelDialogForLoading clears it.
     */
    private static Dialog mLoadingDialog;

    /**
     * 显示加载中Dialog
     *
     * @param activity  Activity
     * @param msg      msg
     * @param cancelable  是否可以dismiss
     */
    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity, "layout", "sylevo_dialog_loading"),
                null);
        TextView loadingText = view.findViewById(RUtils.addRInfo(activity, "id", "tv_loadview_msg"));
        loadingText.setText(msg);
        // The view is already inflated and its text set before this check; a finishing activity
        // gets null and nothing is shown.
        if (activity == null || activity.isFinishing()) {
            // 加载的activity为null，或者被销毁了，不显示加载动画
            return null;
        }

        // Only a showing dialog is cancelled; one already dismissed is simply replaced.
        if(null != mLoadingDialog && mLoadingDialog.isShowing()){
            cancelDialogForLoading();
        }

        // 创建自定义样式dialog
        mLoadingDialog = new Dialog(activity,RUtils.addRInfo(activity, "style", "sylevo_CustomDialog"));
        mLoadingDialog.setCancelable(cancelable);
        // The back key can dismiss only when cancelable is true; outside touches never dismiss.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return mLoadingDialog;
    }
    /**
     * 显示加载中Dialog
     *
     * @param activity  Activity
     */
    public static Dialog showDialogForLoading(Activity activity) {
        // Works like the three-argument form with the default text and cancelable true, but has no
        // finishing-activity check.
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo(activity, "layout", "sylevo_dialog_loading"),
                null);
        TextView loadingText = view.findViewById(RUtils.addRInfo(activity, "id", "tv_loadview_msg"));

        loadingText.setText("加载中...");

        if(null != mLoadingDialog && mLoadingDialog.isShowing()){
            cancelDialogForLoading();
        }

        mLoadingDialog = new Dialog(activity, RUtils.addRInfo(activity, "style", "sylevo_CustomDialog"));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingDialog.show();
        return  mLoadingDialog;
    }

    /**
     * 取消加载动画
     */
    public static void cancelDialogForLoading() {
        // finally clears the field even if cancel throws, so the next show starts from null.
        if (mLoadingDialog != null) {
            try {
                mLoadingDialog.cancel();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                mLoadingDialog = null;
            }
        }
    }

    /**
     * Per-instance dialog, independent of the static one and not cleared after cancel.
     */
    private Dialog mCustomLoadingDialog;

    /**
     * 显示加载中Dialog
     *
     */
    public Dialog showCustomDialogForLoading(Activity context) {
        // Unlike the two-argument form, this calls no cancel first; the field is simply
        // overwritten.
        initCustomDiaLoading(context, "加载中...");
        return mCustomLoadingDialog;
    }
    /**
     * 显示加载中Dialog
     *
     * @param msg    提示中的文字信息 可自定义
     */
    public Dialog showCustomDialogForLoading(Activity context, String msg) {
        cancelCustomDialogForLoading(); // only one at a time, so the earlier one can still be closed
        initCustomDiaLoading(context, msg);
        return mCustomLoadingDialog;
    }
    private void initCustomDiaLoading(Activity context, String msg) {
        View view = LayoutInflater.from(context).inflate(RUtils.addRInfo(context, "layout", "sylevo_dialog_loading"),
                null);
        TextView loadingText = view.findViewById(RUtils.addRInfo(context, "id", "tv_loadview_msg"));

        loadingText.setText(msg);

        // Each call builds a fresh view and dialog; nothing is reused between shows.
        mCustomLoadingDialog = new Dialog(context, RUtils.addRInfo(context, "style", "sylevo_CustomDialog"));
        mCustomLoadingDialog.setCancelable(true);
        mCustomLoadingDialog.setCanceledOnTouchOutside(false);//防止点击空白区域关闭对话框
        mCustomLoadingDialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCustomLoadingDialog.show();
    }
    /**
     * 取消加载动画
     */
    public void cancelCustomDialogForLoading(){
        if (mCustomLoadingDialog != null){
            // The field is not set to null, so repeated calls cancel the same dialog again.
            mCustomLoadingDialog.cancel();
        }
    }
}
