package com.landario.huanqiuhuilv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list, with a view holder kept in each row's tag. Subclasses create and
 * bind the holders.
 */
public abstract class CustomAdapter<T> extends BaseAdapter {
    List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the rows with the given items.
     */
    public void setData(List<T> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    /**
     * Appends the items after the rows already there.
     */
    public void addData(List<T> data) {
        this.data.addAll(data);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = onCreateViewHolder(parent);
            convertView = viewHolder.getItemView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomViewHolder) convertView.getTag();
        }
        onBindViewHolder(viewHolder, position);
        return convertView;
    }

    public abstract CustomViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(CustomViewHolder viewHolder, int position);

    /**
     * Holds a row's root view.
     */
    public static class CustomViewHolder {
        private final View itemView;

        public CustomViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getItemView() {
            return itemView;
        }
    }
}
