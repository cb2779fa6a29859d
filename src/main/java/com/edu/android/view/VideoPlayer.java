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

/**
 * Player view that adds a source check, a clarity popup and retry to the click handling in y.
 */
public class VideoPlayer extends y {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void a(Context context) {
        super.a(context);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            // Without a non-null c_4, a non-empty c_4.b and a non-null c_4.c(), a click on the
            // thumbnail only shows the no_url toast.
            if (c_4 == null || c_4.b.isEmpty() || c_4.c() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only a values 0 and 6 act on a thumbnail click; any other value does nothing here.
            if (a == 0) {
                z();
            } else if (a == 6) {
                O();
            }
        } else if (i == R.id.surface_container) {
            R();
        } else if (i == R.id.back) {
            backPress();
        } else if (i == R.id.back_tiny) {
            c();
        } else if (i == R.id.clarity) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LinearLayout clarityListLayout = (LinearLayout) inflater.inflate(R.layout.jz_layout_clarity, null);
            View.OnClickListener clarityListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the row's index in c_4.b, set when the list is built.
                    int index = ((Integer) v.getTag()).intValue();
                    a(index,getCurrentPositionWhenPlaying());
                    g0.setText(c_4.b().toString());
                    // Recolour every row so only the index now held in c_4.a stays highlighted.
                    for (int i1 = 0; i1 < clarityListLayout.getChildCount(); i1++) {
                        if (i1 == c_4.a) {
                            ((TextView) clarityListLayout.getChildAt(i1)).setTextColor(Color.parseColor("#fff85959"));
                        } else {
                            ((TextView) clarityListLayout.getChildAt(i1)).setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (h0 != null) {
                        h0.dismiss();
                    }
                }
            };
            // One row per entry of c_4.b, added in order, so child index, tag and list index
            // match.
            for (int i1 = 0; i1 < c_4.b.size(); i1++) {
                String clarityName = c_4.a(i1);
                TextView clarityItem = (TextView) View.inflate(getContext(), R.layout.jz_layout_clarity_item, null);
                clarityItem.setText(clarityName);
                clarityItem.setTag(i1);
                clarityListLayout.addView(clarityItem, i1);
                clarityItem.setOnClickListener(clarityListener);
                if (i1 == c_4.a) {
                    clarityItem.setTextColor(Color.parseColor("#fff85959"));
                }
            }
            h0 = new PopupWindow(clarityListLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            h0.setContentView(clarityListLayout);
            h0.showAsDropDown(g0);
            // The popup is sized from the list's natural size: shifted left and up by a third of
            // g0, twice as wide. For example, g0 at 90x30 gives offsets -30 and -10.
            clarityListLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int offsetX = g0.getMeasuredWidth() / 3;
            int offsetY = g0.getMeasuredHeight() / 3;
            h0.update(g0, -offsetX, -offsetY, Math.round(clarityListLayout.getMeasuredWidth() * 2), clarityListLayout.getMeasuredHeight());

        } else if (i == R.id.retry_btn) {
            // Retry needs the same sources as the thumbnail click; a() runs before r().
            if (c_4.b.isEmpty() || c_4.c() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            a();
            r();
        }
    }

    @Override
    public void a(int progress, long position, long duration) {
        super.a(progress, position, duration);

    }


    @Override
    public void i() {
        // StateHolder(1) goes to c_2.d().a before super.i() runs.
        c_2.d().a(new StateHolder(1));
        super.i();
    }


    /**
     * Always returns true. If x.K is not empty and x.J is set, h() is called. If x.K is empty and
     * x.J has b non-zero, c() is called. Otherwise BlankState is posted.
     */
    public static boolean backPress() {
        Log.i("JZVD", "backPress");

        if (x.K.size() != 0) {
            x jzvd = x.J;
            if (jzvd != null) {
                jzvd.h();
                return true;
            }
        }
        if (x.K.size() == 0) {
            x jzvd = x.J;
            if (jzvd != null && jzvd.b != 0){
                jzvd.c();
                return true;
            }
        }
        c_2.d().a(new BlankState());
        return true;
    }
}
