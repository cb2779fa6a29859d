package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): a RecyclerView that
 * shows header views above and one footer view below the app's items, and calls its
 * LoadingListener on a pull down at the top (refresh) and when a scroll settles on the last item
 * (load more).
 */
public class XRecyclerView extends RecyclerView {
    private final List<View> headers = new ArrayList<>();
    /**
     * Without setFootView there is no footer at all, while the library shows its own loading
     * footer by default.
     */
    private View footView;
    private CustomFooterViewCallBack footerCallBack;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private WrapAdapter wrapAdapter;
    private float downY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (footView != null && footerCallBack != null) {
            footerCallBack.onLoadMoreComplete(footView);
        }
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        footView = view;
        footerCallBack = callBack;
    }

    /**
     * Shows the adapter's items between the headers and the footer. The adapter keeps its own
     * positions, and its notifyDataSetChanged reaches the list.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullRefreshEnabled && !refreshing
                && loadingListener != null && !canScrollVertically(-1)
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Nothing is drawn for the pull, unlike the library's refresh header, which follows
            // the finger and spins until refreshComplete.
            refreshing = true;
            loadingListener.onRefresh();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !loadingMoreEnabled || loadingMore || refreshing
                || loadingListener == null || wrapAdapter == null || getChildCount() == 0) {
            return;
        }
        int lastVisible = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        int lastItem = headers.size() + wrapAdapter.adapter.getItemCount() - 1;
        if (lastVisible >= lastItem) {
            loadingMore = true;
            if (footView != null && footerCallBack != null) {
                footerCallBack.onLoadingMore(footView);
            }
            loadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * Header views take the first positions and the footer the last; view types below
     * FOOTER_TYPE are theirs, so the app's own view types (0 and up) stay apart.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private static final int FOOTER_TYPE = -1000;
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only full changes are forwarded: notifyItemInserted and other range calls on
                    // the app's adapter do not reach the list here, while the library's observer
                    // passes them on.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return headers.size() + adapter.getItemCount() + (footView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headers.size()) {
                return FOOTER_TYPE - 1 - position;
            }
            if (position - headers.size() < adapter.getItemCount()) {
                return adapter.getItemViewType(position - headers.size());
            }
            return FOOTER_TYPE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                return new ViewHolder(footView) { };
            }
            if (viewType < FOOTER_TYPE) {
                return new ViewHolder(headers.get(FOOTER_TYPE - 1 - viewType)) { };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int itemPosition = position - headers.size();
            if (itemPosition >= 0 && itemPosition < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, itemPosition);
            }
        }
    }
}
