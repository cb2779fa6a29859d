package com.edu.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.edu.android.R;

import c.a.x;
import c.a.y;

import app.exercise.state.BlankState;
import app.exercise.state.StateHolder;

import j.a.a.c_2;

public class LivePlayer extends y {
    public LivePlayer(Context context) {
        super(context);
    }

    public LivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void i() {
        super.i();
        c_2.d().a(new StateHolder(1));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            if (c_4 == null || c_4.b.isEmpty() || c_4.c() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (a == 0) {
                z();
            } else if (a == 6) {
                O();
            }
        } else if (i == R.id.surface_container) {
            R();
        } else if (i == R.id.back) {
            handleBackPress();
        } else if (i == R.id.back_tiny) {
            c();
        } else if (i == R.id.clarity) {
            final LinearLayout clarityView = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.jz_layout_clarity, null);
            View.OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    a(index, getCurrentPositionWhenPlaying());
                    g0.setText(c_4.b().toString());
                    for (int j = 0; j < clarityView.getChildCount(); j++) {
                        if (j == c_4.a) {
                            ((TextView) clarityView.getChildAt(j)).setTextColor(Color.parseColor("#fff85959"));
                        } else {
                            ((TextView) clarityView.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (h0 != null) {
                        h0.dismiss();
                    }
                }
            };
            for (int j = 0; j < c_4.b.size(); j++) {
                String clarityName = c_4.a(j);
                TextView tmp = (TextView) View.inflate(getContext(), R.layout.jz_layout_clarity_item, null);
                tmp.setText(clarityName);
                tmp.setTag(j);
                clarityView.addView(tmp, j);
                tmp.setOnClickListener(listener);
                if (j == c_4.a) {
                    tmp.setTextColor(Color.parseColor("#fff85959"));
                }
            }
            h0 = new PopupWindow(clarityView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            h0.setContentView(clarityView);
            h0.showAsDropDown(g0);
            clarityView.measure(0, 0);// 先测量宽高
            int offsetWidth = g0.getMeasuredWidth();
            int offsetHeight = g0.getMeasuredHeight();
            int measureWidth = clarityView.getMeasuredWidth();
            int measureHeight = clarityView.getMeasuredHeight();
            offsetWidth = offsetWidth / 3;
            offsetHeight = offsetHeight / 3;
            h0.update(g0, -offsetWidth, -offsetHeight, Math.round(measureWidth * 2), measureHeight);
        } else if (i == R.id.retry_btn) {
            if (c_4.b.isEmpty() || c_4.c() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            a();
            r();
        }
    }

    public static boolean handleBackPress() {
        Log.i("JZVD", "backPress");
        if (x.K.size() != 0 && x.J != null) {
            x.J.h();
            return true;
        }
        if (x.K.size() == 0
                && x.J != null
                && x.J.b != 0) {
            x.J.c();
            return true;
        }
        c_2.d().a(new BlankState());
        return true;
    }
}
