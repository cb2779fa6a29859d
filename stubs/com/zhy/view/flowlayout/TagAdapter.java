package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the FlowLayout library's TagAdapter (com.zhy.view.flowlayout): holds the tag items
 * and makes one view per item for TagFlowLayout.
 */
public abstract class TagAdapter<T> {
    private final List<T> items;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Unlike the library's adapter, there is no notifyDataChanged or preset selection here.
     */
    int getCount() {
        return items.size();
    }

    View getView(FlowLayout parent, int position) {
        return getView(parent, position, items.get(position));
    }
}
