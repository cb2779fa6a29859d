/*
 * Shows the result screen for a finished quiz, using the question list and chosen answers held in
 * the AppState singleton. onCreate sets the layout, then initView wires the header, then
 * showReport scores the answers. showReport first collects each question's correct answer into
 * rightList and counts matches to set the round progress view. It then rebuilds the answer strip
 * with one coloured box per question. Every view lookup goes through findCachedView, which
 * remembers each findViewById result by id.
 */
package com.edu.android.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

    /**
     * Number of answers judged right; it is only ever incremented, and showReport runs once per
     * onCreate.
     */
    public int rightCount;
    /**
     * Correct answer per question, in question order, so index i lines up with AppState's answers
     * list at index i.
     */
    public ArrayList<String> rightList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        this.initView();
        this.showReport();

    }

    public final void initView() {

        findCachedView(ViewIds.leftImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        TextView headTitle = (TextView) findCachedView(ViewIds.headTitle);
        headTitle.setText("答题报告");
        ((TextView) findCachedView(ViewIds.headTitle)).setTextColor(getResources().getColor(R.color.black));

    }

    public final void showReport() {

        // Null questions are skipped here, but any question with a null answer throws and leaves
        // rightList partly filled.
        if (AppState.instance.getQuestions() != null) {
            for (QuestionBean it : AppState.instance.getQuestions()) {
                String answer = it.getAnswer();
                if (answer != null) {
                    rightList.add(answer);
                } else {
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        }

        int size = this.rightList.size();

        // Each index must exist in AppState's answers list, or get(i) throws.
        for (int i = 0; i < size; i++) {
            String item = AppState.instance.getAnswers().get(i);
            // An unanswered question ("") is not right, though every answer contains "".
            if (item.isEmpty()) continue;
            // A case-sensitive substring test: correct answer "AB" with chosen "A" counts as
            // right, while chosen "C" does not.
            if (StringsKt.indexOf(rightList.get(i), item, 0, false) > -1) {
                rightCount++;
            }
        }
        float f1 = 100.0f * rightCount;

        // Percentage of right answers, for example 3 right of 4 gives 300 / 4 = 75.0; with no
        // questions this is 0f / 0, which is NaN.
        float rate = f1 / rightList.size();
        Log.e("rate", String.valueOf(rate));

        ((MyRoundProcess) this.findCachedView(ViewIds.round_process)).setProgress(rate);

        ((LinearLayout) findCachedView(ViewIds.groudpViews)).removeAllViews();
        // Unlike the scoring loop above, a null question list throws here.
        List<QuestionBean> list = AppState.instance.getQuestions();
        if (list == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        int size2 = list.size();

        for (int i = 0; i < size2; i++) {
            TextView tmpBox = new TextView(this);
            tmpBox.setTextColor(this.getResources().getColor(R.color.white));
            tmpBox.setGravity(Gravity.CENTER);
            String tmpAnswer = AppState.instance.getAnswers().get(i);
            // An unanswered question shows "?" on the normal background; answered ones get the
            // right or error background from the same substring test used for scoring.
            tmpBox.setText(tmpAnswer.length() == 0 ? "?" : tmpAnswer);
            if (tmpAnswer.length() == 0) {
                tmpBox.setBackgroundResource(R.drawable.ckb_normal);
            } else {
                if (StringsKt.indexOf(rightList.get(i), tmpAnswer, 0, false) > -1) {
                    tmpBox.setBackgroundResource(R.drawable.ckb_right);
                } else {
                    tmpBox.setBackgroundResource(R.drawable.ckb_error);
                }
            }
            ((LinearLayout) this.findCachedView(ViewIds.groudpViews)).addView(tmpBox);
            // Sizes are in dp scaled by density, so at density 2.0 each box is 60 px square with
            // 20 px top and right margins.
            int marginVal = (int) (10 * AppState.instance.getDensity());
            int width = (int) (30 * AppState.instance.getDensity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.setMargins(0, marginVal, marginVal, 0);
            tmpBox.setLayoutParams(layoutParams);
        }

    }

    public HashMap<Integer, View> viewCache;

    /**
     * A null result from findViewById is stored too, but it reads back as null, so that id is
     * looked up again on the next call.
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
