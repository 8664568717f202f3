/*
 * Extends EditText with a clear icon on the right. The icon shows only while the field has focus
 * and holds text, and an ACTION_UP touch inside the icon's area empties the text. The widget
 * listens to its own focus and text changes to toggle the icon. Each time it hides the icon it
 * notifies an optional deletion listener.
 */
package com.sylevo.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sylevo.sdk.utils.RUtils;

public class CustomEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Kept while hidden so it can be shown again and hit-tested; after init it is never null.
     */
    private Drawable mClearDrawable;
    /**
     * Mirrors the latest focus state, so text changes toggle the icon only while focused.
     */
    private boolean hasFocus;
    private Context context;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        // Passes the platform editTextStyle attribute so the widget keeps normal EditText styling
        // when inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);

    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {

            // 拿到要显示的图片
            mClearDrawable = getResources().getDrawable(RUtils.addRInfo("drawable",
                    "sylevo_login_default_del"));
        }
        // setCompoundDrawables needs explicit bounds, and onTouchEvent reads these bounds for its
        // vertical hit test.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());

        // 默认设置隐藏图标
        setClearIconVisible(false);
        // 设置焦点改变的监听
        setOnFocusChangeListener(this);
        // 设置输入框里面内容发生改变的监听
        addTextChangedListener(this);
    }

    // 当ACTION_UP发生在清除图标上时，清空文本
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClearDrawable != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // With width 300, right padding 10 and a 40px icon shown, getTotalPaddingRight
                    // is 50, so x must lie strictly between 250 and 290. While the icon is hidden
                    // both paddings are equal, so no x passes.
                    int x = (int) event.getX();
                    // 判断触摸点是否在水平范围内
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight())) && (x < (getWidth() - getPaddingRight()));
                    // 获取删除图标的边界，返回一个Rect对象
                    Rect rect = mClearDrawable.getBounds();
                    // 获取删除图标的高度
                    int height = rect.height();
                    int y = (int) event.getY();
                    // 计算图标底部到控件底部的距离
                    int distance = (getHeight() - height) / 2;
                    // 判断触摸点是否在竖直范围内(可能会有点误差)
                    // 触摸点的纵坐标在distance到distance+height之间返回true
                    boolean isInnerHeight = (y > distance) && (y < (distance + height));
                    if (isInnerHeight && isInnerWidth) {
                        // Empty text triggers onTextChanged, which hides the icon and, while
                        // focused, notifies mDelListener.
                        this.setText("");
                    }
                    break;
            }
        }
        // The event still reaches EditText, so cursor placement and focus keep working.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，隐藏时通知删除监听
     *
     * @param visible
     */
    private void setClearIconVisible(boolean visible) {
        // Fires on every hide, including focus loss and the text becoming empty, even if the icon
        // was already hidden.
        if (!visible && mDelListener != null) {
            mDelListener.DelStr();
        }
        Drawable right = visible ? mClearDrawable : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Gaining focus shows the icon only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * EditText内容改变时，判断删除按钮是否显示
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, leave the icon unchanged.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * May be null, in which case hiding the icon notifies no one. It is still null during init, so
     * the initial hide sends no notification.
     */
    CustomEditTextDelListener mDelListener ;

    /**
     * 设置 删除文本 的监听
     */
    public void setmDelListener(CustomEditTextDelListener delListener){
        this.mDelListener =delListener;
    }
    public interface CustomEditTextDelListener {
          void DelStr();
    }
}
