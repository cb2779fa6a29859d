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

/**
 * Player view that adds a source check, a clarity popup and retry to the click handling in JzvdStd.
 */
public class VideoPlayer extends JzvdStd {

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb) {
            // Without a non-null jzDataSource, a non-empty urlsMap and a non-null current url, a click
            // on the thumbnail only shows the no_url toast.
            if (jzDataSource == null || jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only STATE_NORMAL and STATE_AUTO_COMPLETE act on a thumbnail click; any other state does
            // nothing here.
            if (state == STATE_NORMAL) {
                startVideo();
            } else if (state == STATE_AUTO_COMPLETE) {
                onClickUiToggle();
            }
        } else if (i == R.id.surface_container) {
            startDismissControlViewTimer();
        } else if (i == R.id.back) {
            backPress();
        } else if (i == R.id.back_tiny) {
            clearFloatScreen();
        } else if (i == R.id.clarity) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final LinearLayout clarityListLayout = (LinearLayout) inflater.inflate(R.layout.jz_layout_clarity, null);
            View.OnClickListener clarityListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the row's index in urlsMap, set when the list is built.
                    int index = ((Integer) v.getTag()).intValue();
                    changeUrl(index,getCurrentPositionWhenPlaying());
                    clarity.setText(jzDataSource.getCurrentKey().toString());
                    // Recolour every row so only the index now held in jzDataSource.currentUrlIndex stays highlighted.
                    for (int i1 = 0; i1 < clarityListLayout.getChildCount(); i1++) {
                        if (i1 == jzDataSource.currentUrlIndex) {
                            ((TextView) clarityListLayout.getChildAt(i1)).setTextColor(Color.parseColor("#fff85959"));
                        } else {
                            ((TextView) clarityListLayout.getChildAt(i1)).setTextColor(Color.parseColor("#ffffff"));
                        }
                    }
                    if (clarityPopWindow != null) {
                        clarityPopWindow.dismiss();
                    }
                }
            };
            // One row per entry of urlsMap, added in order, so child index, tag and list index
            // match.
            for (int i1 = 0; i1 < jzDataSource.urlsMap.size(); i1++) {
                String clarityName = jzDataSource.getKeyFromDataSource(i1);
                TextView clarityItem = (TextView) View.inflate(getContext(), R.layout.jz_layout_clarity_item, null);
                clarityItem.setText(clarityName);
                clarityItem.setTag(i1);
                clarityListLayout.addView(clarityItem, i1);
                clarityItem.setOnClickListener(clarityListener);
                if (i1 == jzDataSource.currentUrlIndex) {
                    clarityItem.setTextColor(Color.parseColor("#fff85959"));
                }
            }
            clarityPopWindow = new PopupWindow(clarityListLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            clarityPopWindow.setContentView(clarityListLayout);
            clarityPopWindow.showAsDropDown(clarity);
            // The popup is sized from the list's natural size: shifted left and up by a third of
            // clarity, twice as wide. For example, clarity at 90x30 gives offsets -30 and -10.
            clarityListLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int offsetX = clarity.getMeasuredWidth() / 3;
            int offsetY = clarity.getMeasuredHeight() / 3;
            clarityPopWindow.update(clarity, -offsetX, -offsetY, Math.round(clarityListLayout.getMeasuredWidth() * 2), clarityListLayout.getMeasuredHeight());

        } else if (i == R.id.retry_btn) {
            // Retry needs the same sources as the thumbnail click; addTextureView() runs before onStatePreparing().
            if (jzDataSource.urlsMap.isEmpty() || jzDataSource.getCurrentUrl() == null) {
                Toast.makeText(getContext(), getResources().getString(R.string.no_url), Toast.LENGTH_SHORT).show();
                return;
            }
            addTextureView();
            onStatePreparing();
        }
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);

    }


    @Override
    public void onAutoCompletion() {
        // StateHolder(1) is posted before super.onAutoCompletion() runs.
        EventBus.getDefault().post(new StateHolder(1));
        super.onAutoCompletion();
    }


    /**
     * Always returns true. If CONTAINER_LIST is not empty and CURRENT_JZVD is set, gotoScreenNormal() is
     * called. If CONTAINER_LIST is empty and CURRENT_JZVD's screen is not SCREEN_NORMAL, clearFloatScreen()
     * is called. Otherwise BlankState is posted.
     */
    public static boolean backPress() {
        Log.i("JZVD", "backPress");

        if (Jzvd.CONTAINER_LIST.size() != 0) {
            Jzvd jzvd = Jzvd.CURRENT_JZVD;
            if (jzvd != null) {
                jzvd.gotoScreenNormal();
                return true;
            }
        }
        if (Jzvd.CONTAINER_LIST.size() == 0) {
            Jzvd jzvd = Jzvd.CURRENT_JZVD;
            if (jzvd != null && jzvd.screen != Jzvd.SCREEN_NORMAL){
                jzvd.clearFloatScreen();
                return true;
            }
        }
        EventBus.getDefault().post(new BlankState());
        return true;
    }
}
