/*
 * Shows an answer card: one box per question in AppState, labeled with the chosen answer or "?"
 * and selected once answered, plus a commit button that opens ReportActivity. Any PositionHolder
 * event posted on EventBus rebuilds the boxes on the main thread, so they follow answers recorded
 * by other screens. Registration starts in onCreateView, ends in onPause and comes back in
 * onResume.
 */
package app.exercise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.util.ActivityNavigator;
import app.common.util.AppState;
import app.exercise.state.PositionHolder;

import com.edu.android.R;
import com.edu.android.activity.ReportActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerCardFragment extends Fragment {
    private LinearLayout checkList;
    private Handler handler = new Handler();
    private View rootView;

    public AnswerCardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_pager, container, false);

        // Paired with the unregister in onPause, which onResume takes back, so refresh events
        // arrive while the card is resumed.
        EventBus.getDefault().register(this);

        initViews();
        loadArguments();
        return rootView;
    }

    private void initViews() {
        checkList = rootView.findViewById(R.id.checkList);

        /**
         * 提交按钮
         */
        rootView.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(getActivity(), ReportActivity.class);
            }
        });
    }

    private void loadArguments() {
        getArguments().getInt("index");
        renderCheckList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check skips a second registration when onCreateView has already registered, since
        // EventBus throws on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the list first so repeated refreshes do not stack boxes; reads the answer at each
     * question index, so answers must be at least as long as questions.
     */
    public void renderCheckList() {
        checkList.removeAllViews();
        for (int i = 0; i < AppState.instance.getQuestions().size(); i++) {
            TextView tmpBox = new TextView(getContext());
            tmpBox.setTextColor(getActivity().getResources().getColor(R.color.black));
            tmpBox.setGravity(Gravity.CENTER);
            String tmpAnswer = AppState.instance.getAnswers().get(i);
            tmpBox.setText(tmpAnswer.isEmpty() ? "?" : tmpAnswer);
            tmpBox.setBackgroundResource(R.drawable.checkbox_selector);
            tmpBox.setSelected(!tmpAnswer.isEmpty());
            checkList.addView(tmpBox);

            // Ten density-independent pixels: density 2.0 gives 20-pixel top and right margins.
            int marginVal = (int) (AppState.instance.getDensity() * 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, marginVal, marginVal, 0);
            tmpBox.setLayoutParams(layoutParams);
        }
    }

    /**
     * The event's content is not read; each post rebuilds the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(PositionHolder bean) {
        renderCheckList();
    }


}
