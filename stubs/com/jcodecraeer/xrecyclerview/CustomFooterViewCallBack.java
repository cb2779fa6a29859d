package com.jcodecraeer.xrecyclerview;

import android.view.View;

/**
 * Stand-in for the XRecyclerView library's footer callback (com.jcodecraeer.xrecyclerview):
 * XRecyclerView tells the footer view set by setFootView when a page starts and stops loading.
 */
public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}
