/*
 * Lets the single child of a scroll view be dragged past the top or bottom edge and springs it
 * back on release. While the view rests at an edge, each move shifts the child's layout by half
 * the finger travel and saves its first bounds in originalRect. Lifting the finger restores those
 * bounds with a short animation before normal scrolling takes over.
 */
package com.edu.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
    public View content;
    public float lastY;
    /**
     * Empty means the child sits at its laid-out position; non-empty holds the bounds to restore
     * on release.
     */
    public Rect originalRect = new Rect();
    public boolean moving = false;

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content != null) {
            handleTouch(ev);
        }
        return super.onTouchEvent(ev);
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (hasOffset()) {
                    resetPosition();
                }
                // Cleared so that the next gesture's first move, whose lastY is stale, shifts
                // nothing.
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float preY = lastY;
                float nowY = ev.getY();
                int deltaY = (int) (preY - nowY);
                if (!moving) {
                    deltaY = 0;
                }
                lastY = nowY;
                if (isAtEdge()) {
                    if (originalRect.isEmpty()) {
                        originalRect.set(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
                    }
                    // Half the finger travel gives drag resistance: moving from y=300 to y=340
                    // makes deltaY -40 and shifts the child down 20 px.
                    content.layout(content.getLeft(), content.getTop() - deltaY / 2, content.getRight(), content.getBottom() - deltaY / 2);
                }
                moving = true;
            }
        }
    }

    public void resetPosition() {
        TranslateAnimation ta = new TranslateAnimation(0, 0, content.getTop(), originalRect.top);
        ta.setDuration(200);
        content.startAnimation(ta);
        content.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        originalRect.setEmpty();
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    public boolean isAtEdge() {
        // offset is the largest scroll position, so matching it or 0 means the view is at its
        // bottom or top.
        int offset = content.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == offset;
    }
}
