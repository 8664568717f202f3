/*
 * Base for BaseAdapter lists that bind each item into one row layout. getView gets a ViewHolder
 * from ViewHolder.get with the recycled view and layout id, passes it with the item to the
 * subclass's convert, then returns the holder's view. The data list is kept by reference, so
 * remove and removeAll change the caller's list before calling notifyDataSetChanged.
 */
package com.sylevo.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 简化Adapter
 */
public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    private int layoutId;
    public CommonAdapter(Context context, List<T> datas, int layoutId)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    /**
     * This constructor leaves mDatas null, and getCount returns 0 until setDatas or addDatas
     * supplies a list.
     */
    public CommonAdapter(Context context,  int layoutId)
    {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.layoutId = layoutId;
    }

    @Override
    public int getCount()
    {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public T getItem(int position)
    {
        // There is no bounds or null check; callers must pass a position below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(viewHolder, getItem(position), position,convertView);

        return viewHolder.getConvertView();
    }

    public void setDatas(List<T> data){
        this.mDatas =data;
        notifyDataSetChanged();
    }
    public void remove(int position){
        // Out-of-range positions, negative ones included, are ignored without notifying; with
        // three items remove(3) does nothing.
        if (mDatas!=null&&mDatas.size()>position&&position>-1){
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }
    public void removeAll(){
        // Notification is skipped when the list is null or already empty.
        if (mDatas!=null&&mDatas.size()>0){
            mDatas.clear();
            notifyDataSetChanged();
        }
    }
    public abstract void convert(ViewHolder viewHolder, T item, int position,View convertView);
    public void addDatas(List<T> list) {
        if (list != null) {
            // The copy means that when mDatas is null it becomes a new list, not the caller's; a
            // null argument is ignored without notifying.
            List<T> temp = new ArrayList<T>();
            temp.addAll(list);
            if (mDatas != null) {
                mDatas.addAll(temp);
            } else {
                mDatas = temp;
            }
            notifyDataSetChanged();
        }
    }
    /**
     * Returns the live list, so changes made through it bypass notifyDataSetChanged.
     */
    public List<T> getDatas(){
        return mDatas;
    }

}
