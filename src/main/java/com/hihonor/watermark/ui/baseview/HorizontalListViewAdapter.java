/*
 * Base adapter that holds a context, an inflater taken from it and a selected index, while
 * reporting no items and handing the convertView back unchanged. getItem and getItemId both map a
 * position to itself.
 */
package com.hihonor.watermark.ui.baseview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HorizontalListViewAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int selectIndex;

    public HorizontalListViewAdapter(Context context) {
        // Starts at -1; only setSelectIndex changes it.
        this.selectIndex = -1;
        // A null context leaves both the context and the inflater null.
        if (context == null) {
            return;
        }
        this.context = context;
        // The inflater is kept only when the service returns a LayoutInflater; otherwise it stays
        // null.
        if (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) instanceof LayoutInflater) {
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public Context getContext() {
        return this.context;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // With zero items, a list view using this adapter as it is adds no children.
        return 0;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Returns the recycled view as given, or null when none was passed.
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSelectIndex(int i) {
        this.selectIndex = i;
    }
}
