/*
 * get either returns the holder kept in a recycled row's tag or inflates a fresh row. Callers then
 * bind data through the chainable setters, which find views through getView's per-holder cache, so
 * each id is searched in the row at most once while it is found.
 */
package com.sylevo.sdk.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for CommonAdapter: inflates the row once, keeps itself in the row's tag and caches
 * the row's child views by id. The setters return the holder for chaining.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false, so the parent only supplies layout params and the adapter adds
        // the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // This tag is what get checks to recognise a reusable row.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // layoutId is not compared, so a recycled row holding a holder is reused whatever layout
        // is asked for.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id stays null in the cache, so it is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setEnable(int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * colorResId is a color resource id.
     */
    public ViewHolder setTextColorRes(int viewId, int colorResId) {
        TextView tv = getView(viewId);
        // getColor(int) resolves the colour without a theme.
        tv.setTextColor(mConvertView.getResources().getColor(colorResId));
        return this;
    }

    /**
     * textColor is an ARGB value.
     */
    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView tv = getView(viewId);
        tv.setTextColor(textColor);
        return this;
    }
}
