package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android-PickerView library's OptionsPickerView (com.bigkoo.pickerview): a
 * dialog at the bottom of the screen listing the options under a 取消 / 确定 bar. Tapping an option
 * selects it; 确定 hands its index to the builder's listener.
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final List<TextView> optionViews = new ArrayList<>();
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        selected = builder.option1;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        Context context = builder.context;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = text(context, "取消", builder.cancelColor);
        TextView title = text(context, builder.titleText, builder.titleColor);
        TextView submit = text(context, "确定", builder.submitColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        optionViews.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(builder.dividerColor);
                options.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            // A row is chosen by tapping it, while the library's wheel selects the row scrolled to
            // its centre.
            TextView option = text(context, "", Color.GRAY);
            option.setTextSize(builder.contentTextSize);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = index;
                    showSelection();
                }
            });
            optionViews.add(option);
            options.addView(option);
        }
        showSelection();
        ScrollView scroll = new ScrollView(context);
        scroll.addView(options);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(builder.bgColor);
        panel.setClickable(true);
        panel.addView(bar);
        panel.addView(scroll);
        FrameLayout outside = new FrameLayout(context);
        outside.setBackgroundColor(builder.outSideColor);
        outside.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        outside.setOnClickListener(dismiss);
        cancel.setOnClickListener(dismiss);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // options2 is the builder's value and options3 is always 0, whatever the user
                // chose, while the library passes the current index of each of its wheels.
                builder.listener.onOptionsSelect(selected, builder.option2, 0, v);
            }
        });

        dialog.setContentView(outside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * The selected option gets the centre colour; the label follows it alone when centre labels
     * are on, and every option otherwise.
     */
    private void showSelection() {
        for (int i = 0; i < optionViews.size(); i++) {
            boolean isSelected = i == selected;
            String label = isSelected || !builder.centerLabel ? builder.label1 : "";
            // Items are shown through String.valueOf only, while the library's wheel first takes
            // getPickerViewText from items that implement its IPickerViewData.
            optionViews.get(i).setText(String.valueOf(items.get(i)) + label);
            optionViews.get(i).setTextColor(isSelected ? builder.textColorCenter : Color.GRAY);
        }
    }

    private static TextView text(Context context, String text, int color) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }
}
