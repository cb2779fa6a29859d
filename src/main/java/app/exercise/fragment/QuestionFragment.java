/*
 * Shows the question at the "index" argument in AppState's question list. A JSON stem gives the
 * body and options A to D, and a JSON analysis gives text for the host activity's title while the
 * page is visible. Tapping a radio writes its letter into AppState's answers at the same index and
 * selects only that radio. showQuestion runs when the view is built and again each time the built
 * page becomes visible.
 */
package app.exercise.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.util.AppState;

import com.edu.android.R;
import com.edu.android.activity.ExerciseActivity;
import com.edu.android.model.QuestionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends Fragment {
    private Handler handler = new Handler();
    private View rootView;
    private TextView contentText;
    private TextView optionA;
    private TextView optionB;
    private TextView optionC;
    private TextView optionD;
    private TextView radioA;
    private TextView radioB;
    private TextView radioC;
    private TextView radioD;
    /**
     * Set in loadQuestion; setUserVisibleHint reads it only once rootView exists, which is after
     * loadQuestion has run.
     */
    private int index;

    public QuestionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_question, container, false);
        initViews();
        loadQuestion();
        return rootView;
    }

    private void initViews() {
        contentText = rootView.findViewById(R.id.content_tv);
        optionA = rootView.findViewById(R.id.tv1);
        optionB = rootView.findViewById(R.id.tv2);
        optionC = rootView.findViewById(R.id.tv3);
        optionD = rootView.findViewById(R.id.tv4);
        radioA = rootView.findViewById(R.id.radio1);
        radioB = rootView.findViewById(R.id.radio2);
        radioC = rootView.findViewById(R.id.radio3);
        radioD = rootView.findViewById(R.id.radio4);
    }

    private void loadQuestion() {
        index = getArguments().getInt("index");

        showQuestion(AppState.instance.getQuestions().get(index));
    }

    /** A page already built that becomes the shown one puts its analysis in the title. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView; then rootView is null, index is unset and the
        // views do not exist, and loadQuestion shows the question later.
        if (isVisibleToUser && rootView != null) {
            showQuestion(AppState.instance.getQuestions().get(index));
        }
    }

    /**
     * Expects the stem as {"body": ..., "options": {"A": ..., "B": ..., "C": ..., "D": ...}} and
     * the analysis as {"data": ...}. A missing key throws JSONException, which is printed and
     * leaves every later step undone, so a missing "D" leaves the body unset and sets no radio
     * listeners.
     */
    public void showQuestion(QuestionBean question) {
        try {
            JSONObject jsonObject = new JSONObject(question.getStem());
            String body = jsonObject.getString("body");
            JSONObject optionsJs = jsonObject.getJSONObject("options");
            String optionAText = optionsJs.getString("A");
            String optionBText = optionsJs.getString("B");
            String optionCText = optionsJs.getString("C");
            String optionDText = optionsJs.getString("D");

            // The host must be an ExerciseActivity. The analysis text of the page shown becomes its
            // title before any view in this fragment is filled.
            String analyStr = new JSONObject(question.getAnalysis()).getString("data");
            if (getUserVisibleHint()) ((ExerciseActivity) getActivity()).setTitleText(analyStr);

            contentText.setText(body);
            // The radios carry only fixed letters; the option texts go into the separate views
            // beside them.
            radioA.setText("A");
            radioB.setText("B");
            radioC.setText("C");
            radioD.setText("D");
            optionA.setText(optionAText);
            optionB.setText(optionBText);
            optionC.setText(optionCText);
            optionD.setText(optionDText);
            // Each listener replaces the one set by an earlier showQuestion call. List.set needs
            // an existing element at index, so answers must already hold one entry per question.
            radioA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.instance.getAnswers().set(index, "A");
                    radioA.setSelected(true);
                    radioB.setSelected(false);
                    radioC.setSelected(false);
                    radioD.setSelected(false);
                }
            });
            radioB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.instance.getAnswers().set(index, "B");
                    radioA.setSelected(false);
                    radioB.setSelected(true);
                    radioC.setSelected(false);
                    radioD.setSelected(false);
                }
            });
            radioC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.instance.getAnswers().set(index, "C");
                    radioA.setSelected(false);
                    radioB.setSelected(false);
                    radioC.setSelected(true);
                    radioD.setSelected(false);
                }
            });
            radioD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.instance.getAnswers().set(index, "D");
                    radioA.setSelected(false);
                    radioB.setSelected(false);
                    radioC.setSelected(false);
                    radioD.setSelected(true);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
