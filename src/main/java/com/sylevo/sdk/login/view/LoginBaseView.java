/*
 * A LinearLayout that always measures itself as a square whose side is the shorter of the screen
 * width and height reported by RUtils, ignoring the size its parent offers.
 */
package com.sylevo.sdk.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylevo.sdk.utils.RUtils;

public class LoginBaseView extends LinearLayout {
    public LoginBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        // 取屏幕较短的一边作为正方形边长
        if(RUtils.getScreenWidth(getContext())>RUtils.getScreenHeight(getContext())){
            w = RUtils.getScreenHeight(getContext());
            h = RUtils.getScreenHeight(getContext());
        }else{
            w = RUtils.getScreenWidth(getContext());
            h = RUtils.getScreenWidth(getContext());
        }
        // Example: on a 1080 by 1920 screen, in portrait or landscape, the view becomes 1080 by
        // 1080.
        setMeasuredDimension(w,h);

        // Children are measured against exact specs of that side, and the super call records the
        // same w and h again as the measured size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
