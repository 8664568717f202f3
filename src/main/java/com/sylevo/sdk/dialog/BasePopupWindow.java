package com.sylevo.sdk.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sylevo.sdk.utils.RUtils;

/**
 * Base of the SDK pop-ups. The subclass calls initData() once its own state is set; initData
 * inflates the layout named by getLayoutId(), sets it as content and hands it to initView.
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public abstract String getLayoutId();

    public abstract void initView(View view);

    protected void initData() {
        View view = LayoutInflater.from(activity).inflate(RUtils.addRInfo("layout", getLayoutId()), null);
        setContentView(view);
        initView(view);
    }
}
