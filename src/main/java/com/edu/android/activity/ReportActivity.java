package com.edu.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.android.R;
import com.edu.android.model.QuestionBean;
import com.edu.android.view.MyRoundProcess;

import app.common.ViewIds;
import app.base.CoroutineActivity;
import app.common.util.AppState;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ReportActivity extends CoroutineActivity {

    public int rightCount;
    public ArrayList<String> rightList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        this.initView();
        this.showReport();

    }

    public final void initView() {

        ((ImageView) findCachedView(ViewIds.leftImg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        TextView headTitle = (TextView) findCachedView(ViewIds.headTitle);
        Intrinsics.checkNotNullExpressionValue(headTitle, "headTitle");
        headTitle.setText("答题报告");
        ((TextView) findCachedView(ViewIds.headTitle)).setTextColor(getResources().getColor(R.color.black));

    }

    public final void showReport() {

        if (AppState.instance.getQuestions() != null) {
            for (Object element : AppState.instance.getQuestions()) {
                QuestionBean it = (QuestionBean) element;
                ArrayList<String> arrayList = this.rightList;
                String answer = it.getAnswer();
                if (answer != null) {
                    arrayList.add(answer);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        int size = this.rightList.size();

        for (int i = 0; i < size; i++) {
            Object object = this.rightList.get(i);
            Intrinsics.checkNotNullExpressionValue(object, "rightList.get(i)");
            CharSequence charSequence = (CharSequence) object;
            Object item = AppState.instance.getAnswers().get(i);
            Intrinsics.checkNotNullExpressionValue(item, "Constants.answerList.get(i)");
            // An unanswered question ("") is not right, though every answer contains "".
            if (((String) item).isEmpty()) continue;
            if (StringsKt.indexOf(charSequence, (String) item, 0, false) > -1) {
                rightCount++;
            }
        }
        float f1 = 100.0f * (float) rightCount;
        ArrayList<String> arrayList = this.rightList;
        Integer numRight = arrayList != null ? Integer.valueOf(arrayList.size()) : null;

        float rate = (float) f1 / (float) numRight.intValue();
        Log.e("rate", String.valueOf(rate));

        ((MyRoundProcess) this.findCachedView(ViewIds.round_process)).setProgress(rate);

        ((LinearLayout) findCachedView(ViewIds.groudpViews)).removeAllViews();
        List<QuestionBean> list = AppState.instance.getQuestions();
        if (list == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int size2 = list.size();

        for (int i = 0; i < size2; i++) {
            TextView tmpBox = new TextView(this);
            tmpBox.setTextColor(this.getResources().getColor(R.color.white));
            tmpBox.setGravity(17);
            Object item = AppState.instance.getAnswers().get(i);
            Intrinsics.checkNotNullExpressionValue(item, "Constants.answerList[i]");
            String tmpAnswer = (String) item;
            tmpBox.setText(tmpAnswer.length() == 0 ? "?" : tmpAnswer);
            if (tmpAnswer.length() == 0) {
                tmpBox.setBackgroundResource(R.drawable.ckb_normal);
            } else {
                Object object = this.rightList.get(i);
                Intrinsics.checkNotNullExpressionValue(object, "rightList.get(i)");
                CharSequence charSequence = (CharSequence) object;
                Object item2 = AppState.instance.getAnswers().get(i);
                Intrinsics.checkNotNullExpressionValue(item2, "Constants.answerList.get(i)");
                if (StringsKt.indexOf(charSequence, (String) item2, 0, false) > -1) {
                    tmpBox.setBackgroundResource(R.drawable.ckb_right);
                } else {
                    tmpBox.setBackgroundResource(R.drawable.ckb_error);
                }
            }
            ((LinearLayout) this.findCachedView(ViewIds.groudpViews)).addView(tmpBox);
            int marginVal = (int) (10 * AppState.instance.getDensity());
            int width = (int) (30 * AppState.instance.getDensity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(0, marginVal, marginVal, 0);
            tmpBox.setLayoutParams(layoutParams);
        }

    }

    public HashMap viewCache;

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


}
