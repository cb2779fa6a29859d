/*
 * Each test signs in its own complete user, seeds the server with direct API calls made as that
 * user, then builds the screen under test and checks what its list or form shows. openedTopic taps
 * a row and reads the topic id from the Intent it starts, so rows are identified by where they
 * lead rather than by their text.
 */
package com.edu.android;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HistoryAdapter2;

import com.edu.android.activity.FeedBackActivity;
import com.edu.android.activity.HistoryActivity;
import com.edu.android.activity.MyCollectedActivity;
import com.edu.android.activity.TopicDetailActivity;
import com.edu.android.model.HistoryBean;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.common.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens behind the profile tab: collection, learning history and feedback, on the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class CollectionHistoryFeedbackTest {
    /**
     * Holds the signed-in user's access token at 0 and open id at 1; signIn must run before api
     * reads it.
     */
    private String[] auth;

    private void signIn(String code, String phone) {
        auth = Robo.signInComplete(code, "李四", "七年级", phone);
        Robo.cacheUser(auth);
    }

    private void api(String endpoint, String... params) {
        // Prepends the two credentials as name-value pairs, so api("x", "id", "5") sends
        // access_token, token, open_id, open id, id, 5; every seeding call must answer code 0.
        String[] all = new String[params.length + 4];
        all[0] = "access_token";
        all[1] = auth[0];
        all[2] = "open_id";
        all[3] = auth[1];
        System.arraycopy(params, 0, all, 4, params.length);
        assertEquals(0, Robo.api(endpoint, all).get("code").getAsInt());
    }

    /** The topic id the row at this position opens in TopicDetailActivity. */
    private static Object openedTopic(RecyclerView list, int position) {
        Robo.idle();
        list.getChildAt(position).performClick();
        Intent next = Robo.nextStarted((android.app.Activity) list.getContext());
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        // Returned as Object, so assertEquals(25, ...) compares boxed Integers: the extra must be
        // an Integer, not a Long or a String.
        return next.getSerializableExtra("id");
    }

    @Test
    public void collectionListsTheFirstPageAndRefreshReplacesIt() {
        signIn("t9-collect", "13800009101");
        // Twenty-five saves exceed the first page of 20, and the newest save, id 25, comes first.
        for (int id = 1; id <= 25; id++) {
            api("save_dissertation_store", "dissertation_id", "" + id);
        }
        MyCollectedActivity screen = Robolectric.buildActivity(MyCollectedActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.xRecyclerView);
        Robo.waitUntil("first page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(25, openedTopic(list, 0));

        // Deleting 25 and pulling down shows refresh replaces the page instead of adding to it:
        // the count stays 20 and the top rows become 24 and 23.
        api("delete_dissertation_store", "dissertation_id", "25");
        Robo.pullDown(list);
        Robo.waitUntil("refreshed page", () -> list.getAdapter().getItemCount() == 20);
        assertEquals(24, openedTopic(list, 0));
        assertEquals(23, openedTopic(list, 1));

        for (int id = 1; id <= 24; id++) {
            api("delete_dissertation_store", "dissertation_id", "" + id);
        }
        Robo.pullDown(list);
        // The wait ends on a recorded change rather than on the count, and only then must the
        // count be 0.
        int[] changes = Robo.changes(list);
        Robo.waitUntil("empty collection", () -> changes[0] > 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void historyShowsProgressAndSubjectOfEachTopic() {
        signIn("t9-history", "13800009102");
        // Three topics at progress 100, 0 and 40; the rows come back in reverse order of upload,
        // so topic 3 at 40% is first and topic 1, fully learned, last.
        api("upload_video_learn_logging", "dissertation_id", "1", "video_id", "1", "progress_rate", "100");
        api("upload_video_learn_logging", "dissertation_id", "2", "video_id", "3", "progress_rate", "0");
        api("upload_video_learn_logging", "dissertation_id", "3", "video_id", "5", "progress_rate", "40");
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.hisrecylerview);
        Robo.waitUntil("history", () -> list.getAdapter().getItemCount() == 3);
        Robo.idle();
        String[][] rows = {{"自然拼读", "已学至40%"}, {"分数的加减法", "未学"}, {"古诗词入门", "已学完"}};
        // Icons are matched by the resource each drawable was created from, one per topic's
        // subject.
        int[] icons = {R.mipmap.eng_filter, R.mipmap.math_filter, R.mipmap.chinese_filter};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.course_tv)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.progress_tv)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.subject_iv)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(1, openedTopic(list, 2));

        // a row bound again to a topic of a fourth subject gets the generic icon
        HistoryAdapter2 adapter = new HistoryAdapter2(screen, Arrays.asList(
                new HistoryBean("古诗词入门", "语文", 1, 1, "", "王芳", 100), new HistoryBean("编程启蒙", "信息", 9, 9, "", "赵六", 0)));
        // Binding the holder first to a topic with an icon means other_icon can only appear if the
        // second binding overwrites it.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(R.mipmap.other_icon, shadowOf(((ImageView) row.itemView.findViewById(R.id.subject_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackIsSentAndAServerErrorKeepsTheText() {
        signIn("t9-feedback", "13800009103");
        // The stand-in prints each feedback it takes, with its content URL-encoded.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText text = screen.findViewById(ViewIds.feed_content);
        screen.findViewById(ViewIds.commit_btn).performClick();
        // Read right after the click with no wait, so empty text is refused by the screen itself.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // Blank text passes the screen's check; the stand-in refuses it.
        text.setText("  ");
        screen.findViewById(ViewIds.commit_btn).performClick();
        Robo.waitUntil("server error", () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The refused submit leaves the screen open and the typed text untouched, ready to edit
        // and retry.
        assertFalse(screen.isFinishing());
        assertEquals("  ", text.getText().toString());

        text.setText("视频加载慢");
        screen.findViewById(ViewIds.commit_btn).performClick();
        Robo.waitUntil("screen closed", screen::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The expected line holds the user's open id, a space, the encoded content and a newline.
        assertTrue(StubServersProcess.output().contains("FEEDBACK " + auth[1] + " %E8%A7%86%E9%A2%91%E5%8A%A0%E8%BD%BD%E6%85%A2\n"));
    }
}
