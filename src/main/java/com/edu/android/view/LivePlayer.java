/*
 * Extends the JzvdStd player's click handling and reports playback events through the default
 * EventBus: a finished video posts a StateHolder, and a back press that no player screen consumes
 * posts a BlankState. Clicks are handled after the base class's own handler, using the shared
 * jzDataSource and player state. The clarity button opens a popup with one entry per source URL
 * that switches the stream in place.
 */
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

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import app.exercise.state.BlankState;
import app.exercise.state.StateHolder;

import org.greenrobot.eventbus.EventBus;

public class LivePlayer extends JzvdStd {
    public LivePlayer(Context context) {
        super(context);
    }

    public LivePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        EventBus.getDefault().post(new StateHolder(1));
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then the branches below act on the same
        // view id.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            // Without a data source or current URL the click only shows a toast; otherwise an idle
            // player starts and a finished one toggles its controls.
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            if (state == STATE_NORMAL) {
                startVideo();
            } else if (state == STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (i == R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (i == R.id.back) {
            handleBackPress();
        } else if (i == R.id.back_tiny) {
            clearFloatScreen();
        } else if (i == R.id.clarity) {
            final LinearLayout clarityView = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.jz_layout_clarity, null);
            View.OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry's tag is its URL index, set when the list is built; the switch
                    // keeps the current playback position.
                    int index = (int) v.getTag();
                    changeUrl(index, getCurrentPositionWhenPlaying());
                    clarity.setText(jzDataSource.getCurrentKey().toString());
                    // Recolors every entry so only the newly selected index keeps the highlight
                    // color.
                    for (int j = 0; j < clarityView.getChildCount(); j++) {
                        if (j == jzDataSource.currentUrlIndex) {
                            ((TextView) clarityView.getChildAt(j)).setTextColor(Color.parseColor("#fff85959"));
                        } else {
                            ((TextView) clarityView.getChildAt(j)).setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                }
            };
            // One TextView per URL in data source order, so child index j matches the URL index
            // the listener reads from the tag.
            for (int j = 0; j < jzDataSource.urlsMap.size(); j++) {
                String clarityName = jzDataSource.getKeyFromDataSource(j);
                TextView tmp = (TextView) View.inflate(getContext(), R.layout.jz_layout_clarity_item, null);
                tmp.setText(clarityName);
                tmp.setTag(j);
                clarityView.addView(tmp, j);
                tmp.setOnClickListener(listener);
                if (j == jzDataSource.currentUrlIndex) {
                    tmp.setTextColor(Color.parseColor("#fff85959"));
                }
            }
            clarityPopWindow = new PopupWindow(clarityView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            clarityPopWindow.setContentView(clarityView);
            clarityPopWindow.showAsDropDown(clarity);
            clarityView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);// 先测量宽高
            int offsetWidth = clarity.getMeasuredWidth();
            int offsetHeight = clarity.getMeasuredHeight();
            int measureWidth = clarityView.getMeasuredWidth();
            int measureHeight = clarityView.getMeasuredHeight();
            // The popup is shifted up and left by a third of the clarity button's size and made
            // twice its measured width: a 90x45 button and a 120 px list give offsets -30 and -15
            // and width 240.
            offsetWidth = offsetWidth / 3;
            offsetHeight = offsetHeight / 3;
            clarityPopWindow.update(clarity, -offsetWidth, -offsetHeight, Math.round(measureWidth * 2), measureHeight);
        } else if (i == R.id.retry_btn) {
            // Same URL check as the cover click before the texture view is re-added and the player
            // prepares again.
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            addTextureView();
            onStatePreparing();
        }
    }

    /**
     * Always returns true. When containers are listed and a current player exists it returns to
     * normal screen; with no containers a non-normal screen is cleared; otherwise the player
     * consumes nothing and a BlankState is posted instead.
     */
    public static boolean handleBackPress() {
        Log.i("JZVD", "backPress");
        if (Jzvd.CONTAINER_LIST.size() != 0 && Jzvd.CURRENT_JZVD != null) {
            Jzvd.CURRENT_JZVD.gotoScreenNormal();
            return true;
        }
        if (Jzvd.CONTAINER_LIST.size() == 0
                && Jzvd.CURRENT_JZVD != null
                && Jzvd.CURRENT_JZVD.screen != Jzvd.SCREEN_NORMAL) {
            Jzvd.CURRENT_JZVD.clearFloatScreen();
            return true;
        }
        EventBus.getDefault().post(new BlankState());
        return true;
    }
}
