/*
 * Shows the current user's name for editing and hands the result back through AppState's new-name
 * field. setupViews clears that field, shows the right-side text button, sets the header texts and
 * fills the name view from the session user. The back image finishes without saving; the right
 * button copies the name view's text into AppState and then finishes. Views come from a lazy
 * per-id cache.
 */
package com.edu.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.ViewIds;
import app.base.CoroutineActivity;
import app.common.util.AppState;
import app.common.util.UserSession;

import com.edu.android.R;
import com.edu.android.model.UserBean;

import java.util.HashMap;

/**
 * 用户修改名字界面
 */
public final class NameActivity extends CoroutineActivity {
    public UserBean user;
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
        // The session user may be null; in that case the name view is given null text.
        user = UserSession.getCurrentUser();
        setupViews();
    }

    public final void setupViews() {
        // The new name in AppState is reset on entry, so leaving by the back image keeps it empty. Only the right
        // text button stores the typed name.
        AppState.instance.setNewName("");
        findCachedView(ViewIds.rightTv).setVisibility(View.VISIBLE);
        findCachedView(ViewIds.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NameActivity.this.finish();
            }
        });
        TextView rightText = (TextView) findCachedView(ViewIds.rightTv);
        rightText.setText("\u5b8c\u6210");
        TextView titleView = (TextView) findCachedView(ViewIds.headTitle);
        titleView.setText("\u4fee\u6539\u59d3\u540d");
        TextView nameView = (TextView) findCachedView(ViewIds.name_tv);
        nameView.setText(user != null ? user.getName() : null);
        findCachedView(ViewIds.rightTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                TextView view = (TextView) NameActivity.this.findCachedView(ViewIds.name_tv);
                AppState.instance.setNewName(view.getText().toString());
                NameActivity.this.finish();
            }
        });
    }

    /**
     * Caches each looked-up view by id; a null result counts as a miss and is looked up again on
     * the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
