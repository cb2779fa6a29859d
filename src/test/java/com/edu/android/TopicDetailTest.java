/*
 * Exercises the topic detail screen, the exercise pager and the report against the stub API
 * server, always as the user set up by signIn(). The detail tests open a topic by id, wait for its
 * title, and drive the VideoPlayer by hand with onProgress and onAutoCompletion. The current
 * video's questions arrive in AppState in the background, so helpers wait on holdsQuestions before
 * any step that depends on them. The exercise test fills AppState itself, answers through
 * choose(), and checks the answer card and the ReportActivity score. The auth field carries the
 * token and openId from signIn() to every api() call.
 */
package com.edu.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.common.util.ACache;
import app.common.util.AppState;
import app.common.util.DisplayUtils;

import cn.jzvd.Jzvd;

import com.edu.android.activity.ExerciseActivity;
import com.edu.android.activity.ReportActivity;
import com.edu.android.activity.TopicDetailActivity;
import com.edu.android.base.MainApp;
import com.edu.android.model.QuestionBean;
import com.edu.android.services.UploadService;
import com.edu.android.support.Robo;
import com.edu.android.view.MyRoundProcess;
import com.edu.android.view.VideoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * TopicDetailActivity with its player and UploadService; ExerciseActivity (QuestionFragment,
 * AnswerCardFragment) and ReportActivity with its scoring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen: the list has room below the player
public class TopicDetailTest {
    /**
     * Token at index 0 and openId at index 1, read from the cache that signIn() fills.
     */
    private String[] auth;

    @Test
    public void detailPlaysReportsProgressCollectsAndShares() {
        signIn("t7-detail");
        TopicDetailActivity detail = open(1);
        JsonObject topic = api("get_video_by_dissertation", "dissertation_id", "1").getAsJsonObject();
        // watch_num is read from the server rather than fixed, so the header check holds whatever
        // count the server currently has.
        int watched = topic.getAsJsonObject("dessertation_info").get("watch_num").getAsInt();
        JsonArray videos = topic.getAsJsonArray("videos_data");
        // Robo.texts joins the visible texts with " | ", so this string is the header's text views
        // in layout order.
        assertEquals("古诗词入门 | 小学语文 | 2020-03-02 | " + watched + "次观看 | 简介 | 讲师:王芳 | 跟着课本读古诗，理解诗意与意象。 |",
                Robo.texts(detail.findViewById(R.id.cap_view)));
        assertEquals("2", text(detail, R.id.total_tv));
        RecyclerView list = detail.findViewById(R.id.videorecylerview);
        // Each row starts with its index and title; a fresh user has no progress label, so the
        // title follows the index directly.
        assertTrue(Robo.texts(list), Robo.texts(list).matches("1 \\| 静夜思 .*2 \\| 春晓 .*")); // no progress labels
        VideoPlayer player = detail.findViewById(R.id.videoplayer);
        assertPlays(player, videos.get(0));

        // the first video plays to 40%, then the second is tapped: the first one's progress is reported
        player.startButton.performClick();
        // 4000 of 10000 ms is 40 percent, and 40 is the rate the upload below must record.
        player.onProgress(40, 4000, 10000);
        // the questions fetched on opening are in before the tap fetches the second video's
        Robo.waitUntil("the first video's questions", () -> holdsQuestions("静夜思"));
        // Tapping another row reports the current video's progress by starting UploadService.
        // Robolectric only records the start, so the test runs the service by hand.
        list.getChildAt(1).performClick();
        Intent upload = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UploadService.class, upload).create().get().onHandleIntent(upload);
        JsonObject record = Robo.api("get_learn_logging", "access_token", auth[0], "open_id", auth[1])
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(videos.get(0).getAsJsonObject().get("id"), record.get("video_id"));
        // The first log entry must be video 1 at the 40 percent reached above.
        assertEquals(40, record.get("progress_rate").getAsInt());
        // signed out, the service sends nothing and does not fail
        ACache.getInstance(detail).remove("token");
        Robolectric.buildService(UploadService.class, upload).create().get().onHandleIntent(upload);
        // The token is put back so the count check and the later steps query as this user; a log
        // size of 1 shows the signed-out run added nothing.
        ACache.getInstance(detail).put("token", auth[0]);
        assertEquals(1, Robo.api("get_learn_logging", "access_token", auth[0], "open_id", auth[1]).getAsJsonArray("data").size());
        assertPlays(player, videos.get(1));
        // Switching to another video leaves it preparing rather than playing.
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        ImageView collect = detail.findViewById(R.id.collect_iv);
        collect.performClick();
        // Collecting goes through the server in the background, so the test waits for the toast
        // before checking the icon and the stored count.
        Robo.waitUntil("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.collected_icon, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // An empty subject filter; total_num counts this user's collected topics: 1 after the
        // first tap and 0 after the second.
        assertEquals(1, api("query_dissertation_store", "subject", "").getAsJsonObject().get("total_num").getAsInt());
        collect.performClick();
        Robo.waitUntil("uncollected", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.uncollect_icon, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals(0, api("query_dissertation_store", "subject", "").getAsJsonObject().get("total_num").getAsInt());

        detail.findViewById(R.id.info_btn).performClick();
        // info_btn toggles the info section, so two taps leave it visible again, which the share
        // step below relies on.
        assertEquals(View.GONE, detail.findViewById(R.id.info_layout).getVisibility());
        detail.findViewById(R.id.info_btn).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.info_layout).getVisibility());

        // the second video (one question) plays to its end: the exercise button opens the exercise
        playToEnd(player, "春眠不觉晓");
        // The second video's single question has been fetched, so the exercise button shows once
        // the video ends.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.exercise_tv).getVisibility());
        detail.findViewById(R.id.exercise_tv).performClick();
        assertEquals(ExerciseActivity.class.getName(), Robo.nextStarted(detail).getComponent().getClassName());

        detail.findViewById(R.id.share_iv).performClick();
        Robo.idle();
        // The share popup is not in the activity's layout, so it is looked up through the
        // application shadow.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.download_tv).performClick();
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
        // Downloading saves exactly one image into the app's pictures directory.
        assertEquals(1, detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES).list().length);
        // the info section folded, a second share shows its own, shorter capture
        int firstHeight = share.getContentView().findViewById(R.id.img1).getLayoutParams().height;
        detail.findViewById(R.id.info_btn).performClick();
        detail.findViewById(R.id.share_iv).performClick();
        Robo.idle();
        assertTrue(share.isShowing());
        assertTrue(share.getContentView().findViewById(R.id.img1).getLayoutParams().height < firstHeight);
    }

    @Test
    public void lastViewedVideoProgressLabelsAndExerciseButton() {
        signIn("t7-detail-rules");
        // a first visit: the first video is set up, and its questions count at its end
        TopicDetailActivity first = open(1);
        // On a first visit there is no last viewed entry, so his_layout shows no text.
        assertEquals("", Robo.texts(first.findViewById(R.id.his_layout)));
        VideoPlayer player = first.findViewById(R.id.videoplayer);
        player.startButton.performClick();
        playToEnd(player, "静夜思");
        assertEquals(View.VISIBLE, first.findViewById(R.id.exercise_tv).getVisibility());

        // watched before: 100% is done, other rates show; the last viewed video (no questions) is set up
        JsonArray videos = api("get_video_by_dissertation", "dissertation_id", "2").getAsJsonObject().getAsJsonArray("videos_data");
        // Progress is written straight to the server, 100 for the first video and 35 for the
        // second, before topic 2 is opened.
        for (int i = 0; i < 2; i++) {
            Robo.api("upload_video_learn_logging", "access_token", auth[0], "open_id", auth[1], "dissertation_id", "2",
                    "video_id", videos.get(i).getAsJsonObject().get("id").getAsString(), "progress_rate", i == 0 ? "100" : "35");
        }
        TopicDetailActivity again = open(2);
        String rows = Robo.texts(again.findViewById(R.id.videorecylerview));
        // 100 shows as a done label, while 35 shows as a percentage.
        assertTrue(rows, rows.matches("1 \\| 已完成 \\| 同分母分数加减 .*2 \\| 35% \\| 异分母分数加减 .*"));
        assertEquals("异分母分数加减 |", Robo.texts(again.findViewById(R.id.his_layout)));
        player = again.findViewById(R.id.videoplayer);
        // The last viewed video, the second, is set up in the player rather than the first.
        assertPlays(player, videos.get(1));
        // last_course starts the last viewed video; it has no questions, so playToEnd waits
        // without a stem and the exercise button stays gone.
        again.findViewById(R.id.last_course).performClick();
        playToEnd(player, null);
        assertEquals(View.GONE, again.findViewById(R.id.exercise_tv).getVisibility());
    }

    @Test
    public void exerciseOnePagePerQuestionAndTheReportScoresIt() {
        // the questions of videos 1-3 as TopicDetailActivity stores them (answers A, B, A, B)
        signIn("t7-exercise");
        List<QuestionBean> questions = new ArrayList<>();
        // Videos 1 to 3 give four questions; the pager adds the answer card as a fifth page, hence
        // a count of 5 and "1/5".
        for (int video = 1; video <= 3; video++) {
            for (JsonElement q : api("get_questions_by_video_id", "video_id", String.valueOf(video)).getAsJsonArray()) {
                questions.add(new Gson().fromJson(q, QuestionBean.class));
            }
        }
        // Set before the activity is built, because ExerciseActivity builds its pages from
        // AppState.
        AppState.instance.setQuestions(questions);
        ActivityController<ExerciseActivity> controller = Robolectric.buildActivity(ExerciseActivity.class).setup();
        ExerciseActivity exercise = controller.get();
        ViewPager pager = exercise.findViewById(R.id.exerPaper);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("《静夜思》的作者是谁？ | A | 李白 | B | 杜甫 | C | 白居易 | D | 王维 |", Robo.texts(page(exercise, 0)));
        assertEquals("《静夜思》是唐代诗人李白的作品。 | 1/5 |", header(exercise));
        choose(exercise, pager, 0, R.id.radio3);
        // The second tap on page 0 replaces the first, and choose() checks that only radio1 stays
        // marked.
        choose(exercise, pager, 0, R.id.radio1);
        choose(exercise, pager, 1, R.id.radio2);
        assertEquals("全诗最后一句是“低头思故乡”。 | 2/5 |", header(exercise));
        choose(exercise, pager, 2, R.id.radio2);
        // A, B, then B for the third question (whose right answer is A), and an empty slot for the
        // unanswered fourth.
        assertEquals("[A, B, B, ]", AppState.instance.getAnswers().toString());

        pager.setCurrentItem(4);
        Robo.idle();
        assertTrue(header(exercise).endsWith("5/5 |"));
        // On the card page, exerCard is hidden but still takes its space.
        assertEquals(View.INVISIBLE, exercise.findViewById(R.id.exerCard).getVisibility());
        // The card shows ? for the unanswered fourth question.
        assertEquals("A | B | B | ? | 提交 |", Robo.texts(page(exercise, 4)));
        page(exercise, 4).findViewById(R.id.commit_btn).performClick();
        Intent next = Robo.nextStarted(exercise);
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());

        // two right, one wrong, one unanswered
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        // 2 right out of 4 questions gives 50.
        assertEquals(50f, ((MyRoundProcess) report.findViewById(R.id.round_process)).progress, 0.01f);
        ViewGroup boxes = report.findViewById(R.id.groudpViews);
        // The boxes follow question order: right, right, wrong, unanswered.
        int[] expected = {R.drawable.ckb_right, R.drawable.ckb_right, R.drawable.ckb_error, R.drawable.ckb_normal};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], shadowOf(boxes.getChildAt(i).getBackground()).getCreatedFromResId());
        }

        // back from the report, the exercise resumed: the card still follows the answers
        controller.pause().resume();
        // radio4 answers the fourth question, so the card's ? becomes D.
        choose(exercise, pager, 3, R.id.radio4);
        pager.setCurrentItem(4);
        Robo.idle();
        assertEquals("A | B | B | D | 提交 |", Robo.texts(page(exercise, 4)));
    }

    private void signIn(String code) {
        Robo.signedInUser(code);
        AppState.instance.setQuestions(null);
        DisplayUtils.updateScreenMetrics(Robolectric.buildActivity(Activity.class).get()); // as the splash does
        ACache cache = ACache.getInstance(RuntimeEnvironment.getApplication());
        auth = new String[]{cache.getAsString("token"), cache.getAsString("openId")};
        // the system creates the manifest's providers (Picasso's) before the app; Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.edu.android.com.squareup.picasso");
        Robo.onWifi();
    }

    private TopicDetailActivity open(int topic) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class).putExtra("id", topic);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        // The course title is filled only when the topic's data has come back from the server.
        Robo.waitUntil("topic " + topic, () -> text(detail, R.id.course_tv).length() > 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // a frame lays out the list
        return detail;
    }

    // The video's questions (the first one's stem holding stem; null: none) are fetched in the
    // background; then playback reaches its end.
    private static void playToEnd(VideoPlayer player, String stem) {
        // Waits at least 500 ms of real time even when stem is null, giving any background fetch
        // time to land before the video ends.
        long fetched = System.currentTimeMillis() + 500;
        Robo.waitUntil("questions", () -> System.currentTimeMillis() > fetched && (stem == null || holdsQuestions(stem)));
        player.onAutoCompletion();
        Robo.idle();
    }

    // AppState holds the questions of the video whose first question's stem holds stem.
    private static boolean holdsQuestions(String stem) {
        List<QuestionBean> questions = AppState.instance.getQuestions();
        // null means nothing is stored yet; the first question's stem tells which video the stored
        // questions belong to.
        return questions != null && questions.get(0).getStem().contains(stem);
    }

    // The player is set up on the video's URL through the video cache (the URL, or its cached file).
    private static void assertPlays(VideoPlayer player, JsonElement video) {
        // cdn_320_url is the URL each video is handed to the player with.
        String url = video.getAsJsonObject().get("cdn_320_url").getAsString();
        String playing = player.jzDataSource.getCurrentUrl().toString();
        assertTrue(playing, playing.equals(url) || playing.equals(MainApp.getProxy().getProxyUrl(url)));
    }

    private static View page(ExerciseActivity exercise, int index) {
        // Fragments follow pager order; getView is null until a page has been created, which is
        // why choose() shows the page first.
        return exercise.fragments.get(index).getView();
    }

    // The exercise's title bar: the analysis and the page count.
    private static String header(ExerciseActivity exercise) {
        // title_tv's parent holds both the analysis and the page count, so their texts come out
        // together.
        return Robo.texts((View) exercise.findViewById(R.id.title_tv).getParent());
    }

    // Shows the page and taps the option: only it is marked.
    private static void choose(ExerciseActivity exercise, ViewPager pager, int index, int option) {
        pager.setCurrentItem(index);
        Robo.idle();
        page(exercise, index).findViewById(option).performClick();
        // All four options are checked after each tap, not only the one tapped.
        for (int radio : new int[]{R.id.radio1, R.id.radio2, R.id.radio3, R.id.radio4}) {
            assertEquals(radio == option, page(exercise, index).findViewById(radio).isSelected());
        }
    }

    private JsonElement api(String endpoint, String key, String value) {
        // Every query asks for page 1 with up to 20 items, as this user, and returns only the
        // envelope's data member.
        return Robo.api(endpoint, "access_token", auth[0], "open_id", auth[1], key, value, "page_index", "1", "page_num", "20")
                .get("data");
    }

    private static String text(TopicDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
