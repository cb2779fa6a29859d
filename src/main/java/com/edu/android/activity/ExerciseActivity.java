/*
 * Builds a paged exercise screen: one question page for each question held in the shared AppState,
 * followed by a single answer-sheet page. setupViews resets the shared answers list and appends
 * one empty entry per question, so each answer slot matches a page index. A page-change listener
 * keeps an "n/total" counter in step, hides the card button on the answer sheet and posts a
 * PositionHolder event through EventBus when that page is reached. Views are looked up once and
 * then kept in a per-activity cache.
 */
package com.edu.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.ViewIds;
import app.adapter.FragmentListAdapter;
import app.base.CoroutineActivity;
import app.exercise.fragment.AnswerCardFragment;
import app.exercise.state.PositionHolder;
import app.exercise.fragment.QuestionFragment;
import app.common.util.AppState;

import com.edu.android.R;
import com.edu.android.model.QuestionBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 答题部分的主界面
 */
public final class ExerciseActivity extends CoroutineActivity {
    public FragmentListAdapter myAdapter;
    public HashMap<Integer, View> viewCache;
    public ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);
        setupViews();
    }

    public final void setupViews() {
        // Answers must be cleared before the loop below appends, or entries left from an earlier
        // session would shift the mapping from page index to answer.
        AppState.instance.getAnswers().clear();
        findCachedView(ViewIds.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ExerciseActivity.this.finish();
            }
        });
        findCachedView(ViewIds.exerCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) ExerciseActivity.this.findCachedView(ViewIds.exerPaper);
                List<QuestionBean> questions = AppState.instance.getQuestions();
                // the answer sheet is the page after the last question
                pager.setCurrentItem(questions.size());
            }
        });
        List<QuestionBean> questions = AppState.instance.getQuestions();
        int size = questions.size();
        // Each question page gets its own index argument; with three questions, indexes 0, 1 and 2
        // go to question pages and 3 goes to the answer sheet.
        for (int index = 0; index < size; index++) {
            Fragment fragment = new QuestionFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            AppState.instance.getAnswers().add("");
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        Fragment answerSheet = new AnswerCardFragment();
        Bundle bundle = new Bundle();
        // The answer sheet's index equals the question count, the same value the card button jumps
        // to and onPageSelected compares against.
        bundle.putInt("index", AppState.instance.getQuestions().size());
        answerSheet.setArguments(bundle);
        fragments.add(answerSheet);
        myAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        ViewPager pager = (ViewPager) findCachedView(ViewIds.exerPaper);
        // The counter set next counts the answer sheet as a page, so three questions start at
        // "1/4".
        pager.setAdapter(myAdapter);
        ((TextView) findCachedView(ViewIds.index_tv)).setText("1/" + (size + 1));
        ((ViewPager) findCachedView(ViewIds.exerPaper)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                TextView indexView = (TextView) ExerciseActivity.this.findCachedView(ViewIds.index_tv);
                List<QuestionBean> questions = AppState.instance.getQuestions();
                // position is zero-based, so with three questions the answer sheet (position 3)
                // reads "4/4".
                indexView.setText(String.valueOf(position + 1) + "/" + (questions.size() + 1));
                if (position == AppState.instance.getQuestions().size()) {
                    // The card button is hidden on the answer sheet itself, and the
                    // PositionHolder is passed on only for that page. INVISIBLE keeps its
                    // layout space.
                    ExerciseActivity.this.findCachedView(ViewIds.exerCard).setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new PositionHolder(position));
                } else {
                    ExerciseActivity.this.findCachedView(ViewIds.exerCard).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    public void setTitleText(String title) {
        TextView view = (TextView) findCachedView(ViewIds.title_tv);
        view.setText(title);
    }

    /**
     * Caches each findViewById result by id, creating the map on first use. A null result is
     * stored too, but because a null get counts as a miss, such ids are looked up again on every
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
