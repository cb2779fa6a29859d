/*
 * Declares only the context-and-attributes constructor that layout inflation calls, and adds
 * nothing to LinearLayout.
 */
package com.edu.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * MainActivity's root view: a plain LinearLayout.
 */
public class ScrollLinearLayout extends LinearLayout {
    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
