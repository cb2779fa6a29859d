/*
 * Rebuilds every child from the adapter on each change, places them side by side at their natural
 * widths, and records the laid-out total in contentWidth to bound scrolling. Interception and
 * onTouchEvent share lastX: the first marks where a gesture began and decides when to take it
 * over, the second scrolls by each move's change.
 */
package com.edu.android.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays all of its adapter's views out left to right in one row, scrolled sideways by dragging.
 * Each data change rebuilds the row; a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    public int contentWidth;
    public float lastX;
    public boolean dragging;

    /**
     * setAdapter moves it from the old adapter to the new one, so a replaced adapter no longer
     * rebuilds this row.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs for a null adapter too, which empties the row.
        fillRow();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void fillRow() {
        removeAllViewsInLayout();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            // No view is offered for reuse, so each rebuild asks the adapter for new views.
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Layout requests are suppressed while adding; the single requestLayout after the loop
            // covers all children.
            addViewInLayout(child, -1, params, true);
            // The final copy gives each listener its own position; the item id is read from the
            // adapter at click time.
            child.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        int padding = getPaddingTop() + getPaddingBottom();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // An unspecified width lets each child take its natural width; the height follows the
            // row's own spec less vertical padding.
            child.measure(getChildMeasureSpec(unspecified, 0, params.width),
                    getChildMeasureSpec(heightMeasureSpec, padding, params.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: no padding and children 100 and 150 wide, 40 and 60 high, ask for 250 by 60
        // before resolveSize fits that to the parent's specs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + padding, heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
    }

    /**
     * Takes the touch from the items once it moves sideways past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - lastX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            // Keeps ancestors such as a vertical scroller from taking this sideways gesture away.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Example: contentWidth 250 in a 200-wide view allows scrolls from 0 to 50, and a move
            // from x 120 to 100 adds 20. The first move handled here is measured from the down
            // position, so the distance covered before the slop was passed also counts.
            int max = Math.max(0, contentWidth - getWidth());
            scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
        }
        lastX = ev.getX();
        // Always true, so a touch that starts on empty space still receives its later moves.
        return true;
    }
}
