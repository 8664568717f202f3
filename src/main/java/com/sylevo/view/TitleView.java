/*
 * Custom title bar view. It inflates its layout and reads its XML attributes through resource ids
 * looked up by name at runtime. The constructor inflates first and then applies the attributes,
 * because initData writes into the views that initView finds. Callers then attach click behaviour
 * to the left and right icons and may change the title text.
 */
package com.sylevo.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.RUtils;

import java.lang.reflect.Field;

public class TitleView extends RelativeLayout {
    private TextView title_tv;
    private ImageView leftBack_iv, rightClose_iv;
    private ImageView tip;
    private FrameLayout doingLayout;
    private ImageView start;
    private ImageView icon;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initData uses title_tv and the icon fields, which stay null until
        // initView has run.
        initView(context);
        initData(context, attrs);
    }


    /**
     * content must not be null. An empty string leaves the current title unchanged.
     */
    public void setText(String content) {
        if (!content.isEmpty())
            title_tv.setText(content);
    }

    private void initData(Context context, AttributeSet attrs) {
        // Attribute ids resolved by name at runtime. obtainStyledAttributes returns values in this
        // array's order, so each value is later located by its position in the array.
        final int[] custom_attrs = {
                RUtils.addRInfo(context, "attr", "banner_title"),
                RUtils.addRInfo(context, "attr", "banner_testsize"),
                RUtils.addRInfo(context, "attr", "banner_isshowleft"),
                RUtils.addRInfo(context, "attr", "banner_isshowright"),
                RUtils.addRInfo(context, "attr", "banner_textcolor"),
        };


        Logger.i("custom_attrs" + custom_attrs[0]);
        Logger.i("custom_attrs" + custom_attrs[1]);
        Logger.i("custom_attrs" + custom_attrs[2]);
        Logger.i("custom_attrs" + custom_attrs[3]);
        Logger.i("custom_attrs" + custom_attrs[4]);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, custom_attrs);
        Logger.i("banner_title" + " indes is " + getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_title")));
        Logger.i("banner_testsize" + " indes is " + getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_testsize")));
        Logger.i("banner_textcolor" + " indes is " + getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_textcolor")));
        Logger.i("banner_isshowleft" + " indes is " + getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_isshowleft")));
        Logger.i("banner_isshowright" + " indes is " + getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_isshowright")));
        // getIndex maps an attribute id back to its position. For example, banner_textcolor sits
        // at position 4, so its value is read from index 4.
        String title = typedArray.getString(getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_title")));
        int color = typedArray.getColor(getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_textcolor")), Color.BLACK);
        // The default size is 12. setTextSize(float) interprets the value in sp units.
        int textSize = typedArray.getInteger(getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_testsize")), 12);
        // Both flags default to false, so each icon is hidden unless its attribute is explicitly
        // true.
        boolean isShowLeft = typedArray.getBoolean(getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_isshowleft")), false);
        boolean isShowRight = typedArray.getBoolean(getIndex(custom_attrs,
                RUtils.addRInfo(context, "attr", "banner_isshowright")), false);

        if (!TextUtils.isEmpty(title))
            title_tv.setText(title);
        title_tv.setTextSize(textSize);
        title_tv.setTextColor(color);
        if (!isShowLeft) {
            // INVISIBLE hides the icon but keeps its space, so the title's position does not
            // shift.
            leftBack_iv.setVisibility(INVISIBLE);
        }
        if (!isShowRight) {
            rightClose_iv.setVisibility(INVISIBLE);
        }
        // The TypedArray is recycled only after all values have been read, as the framework
        // requires.
        typedArray.recycle();

    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout inside this RelativeLayout. The
        // returned view is therefore this view itself.
        View view = LayoutInflater.from(context).inflate(
                RUtils.addRInfo(context, "layout", "sylevo_banner_top_custom")
                , this);
        title_tv = view.findViewById(RUtils.addRInfo(context, "id", "sylevo_banner_title_center_tv"));
        leftBack_iv = view.findViewById(RUtils.addRInfo(context, "id", "sylevo_banner_title_left_iv"));
        rightClose_iv = view.findViewById(RUtils.addRInfo(context, "id", "sylevo_banner_title_right_iv"));
    }

    /**
     * Makes the left icon dismiss the given fragment. This and setLeftBackCallback share one
     * listener slot, so whichever is called last takes effect.
     */
    public void setDimsiss(final DialogFragment fragment) {
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });

    }

    public void setLeftBackCallback(final LeftBackCallback leftBackCallback) {
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBackCallback.onBack();
            }
        });
    }

    /**
     * Replaces any earlier listener on the right icon with one that calls onClose.
     */
    public void setRightCloseCallback(final RightCloseCallback rightCloseCallback) {
        rightClose_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightCloseCallback.onClose();
            }
        });
    }

    public interface LeftBackCallback {
        void onBack();
    }

    public interface RightCloseCallback {
        void onClose();
    }

    /**
     * 通过反射获取文件中的资源ID
     */
    private static int[] getResourceId(Context context, String variableName, String name) {
        String rClassName = context.getPackageName() + ".R";
        try {
            Class<?> cls = Class.forName(rClassName);
            Class<?>[] classes = cls.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; i++) {
                if (classes[i].getSimpleName().equals(name)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (int i = 0; i < fields.length; i++) {
                    String fieldName = fields[i].getName();
                    if (fieldName.equals(variableName)) {
                        System.out.println(fieldName);
                        // get(null) reads a static field. A value that is not an int[] fails the
                        // cast and ends up in the catch.
                        return (int[]) fields[i].get(null);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first position of intName. An id that is not found gives 0, which is
     * banner_title's position, so that value would be read in its place.
     */
    private static int getIndex(final int[] custom_attrs, int intName) {
        for (int i = 0; i < custom_attrs.length; i++) {
            if (intName == custom_attrs[i]) {
                return i;
            }
        }
        return 0;
    }


}
