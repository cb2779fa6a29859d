/*
 * Robolectric tests for LiveDetailActivity, opened for a set id passed as the "live_id" extra. Row
 * 0 of the lesson list is the set header, and lessons start at row 1. The first test checks, in
 * order, the header, the description toggle, each lesson row and where a click on each row leads.
 * The second binds a hand-built set directly to check how one lesson state is labelled.
 */
package com.edu.android;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.android.activity.LiveDetailActivity;
import com.edu.android.activity.LivePlayActivity;
import com.edu.android.activity.VideoActivity;
import com.edu.android.model.LiveDescBean;
import com.edu.android.model.LiveDetaiStrut;
import com.edu.android.model.LiveDetailBean;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Live set detail: header, folding description, lesson rows and where each lesson state leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LiveDetailTest {
    /**
     * Returns only once the list has an adapter and more than one laid-out child, the header and
     * at least one lesson, so callers can read children by index.
     */
    private LiveDetailActivity open(int setId) {
        Intent intent = new Intent().putExtra("live_id", setId);
        LiveDetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        RecyclerView lessons = detail.findViewById(R.id.livesView);
        // The wait counts laid-out children, not adapter items; the class's h1200dp qualifier
        // gives a tall screen so every row of a short set gets laid out.
        Robo.waitUntil("the lessons", () -> lessons.getAdapter() != null && lessons.getChildCount() > 1);
        return detail;
    }

    @Test
    public void detailShowsSetAndOpensEachLessonByState() {
        Robo.signedInUser("t8-detail");
        LiveDetailActivity detail = open(1);
        RecyclerView lessons = detail.findViewById(R.id.livesView);
        assertEquals("小学数学思维直播课 | 小学数学 | 86人观看 | 03月07日-03月21日     3课时 | 讲师:李强 | 课程简介 | 每周一次，讲练结合。 | 3 |",
                Robo.texts(lessons.getChildAt(0)));
        View content = detail.findViewById(R.id.content_tv);
        // The first click on expend_tv hides content_tv and the second shows it again, so the
        // description starts expanded.
        detail.findViewById(R.id.expend_tv).performClick();
        assertEquals(View.GONE, content.getVisibility());
        detail.findViewById(R.id.expend_tv).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());

        assertEquals("1 | 找规律 | 64人观看 |", Robo.texts(lessons.getChildAt(1)));
        assertEquals("2 | 巧算速算 | 41人观看 | 正在直播 |", Robo.texts(lessons.getChildAt(2)));
        assertEquals("3 | 图形计数 | 0人观看 | 未开始 |", Robo.texts(lessons.getChildAt(3)));

        // A lesson not yet started only raises a toast; a null from nextStarted shows no activity
        // was launched.
        lessons.getChildAt(3).performClick();
        assertEquals("直播还未开始", ShadowToast.getTextOfLatestToast());
        assertNull(Robo.nextStarted(detail));

        // The finished lesson opens VideoActivity with a one-element "urls" list resolved against
        // apiUrl(), its title, and a "state" extra of 2.
        lessons.getChildAt(1).performClick();
        Intent replay = Robo.nextStarted(detail);
        assertEquals(VideoActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals(Collections.singletonList(StubServersProcess.apiUrl() + "media/live-math-1.mp4"), replay.getStringArrayListExtra("urls"));
        assertEquals("找规律", replay.getStringExtra("title"));
        assertEquals(2, replay.getIntExtra("state", 0));

        // The live lesson opens LivePlayActivity with lesson id 2 under "liveid", the extra
        // LiveLessonTest also uses to open the player.
        lessons.getChildAt(2).performClick();
        Intent live = Robo.nextStarted(detail);
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getIntExtra("liveid", 0));
    }

    @Test
    public void lessonInStateThreeShowsAsLive() {
        Robo.signedInUser("t8-states");
        LiveDetailActivity detail = open(3);
        // bindData is called directly with a built LiveDetaiStrut so a lesson state of 3 can be
        // checked without the server returning it; open(3) only supplies a created activity.
        LiveDetailBean set = new LiveDetailBean("1", "", 0, "", "", "", "2020-03-28 21:00:00", "2020-03-28 20:00:00", "", 3, 1, "");
        detail.bindData(new LiveDetaiStrut(set, Collections.singletonList(
                new LiveDescBean("1", 0, 5, 9, 3, "审题立意", "", "", "", "", "", "", "", new ArrayList<>()))));
        RecyclerView lessons = detail.findViewById(R.id.livesView);
        Robo.idle();
        // A lesson in state 3 gets the same 正在直播 label that lesson 2 shows in the first test.
        assertEquals("1 | 审题立意 | 5人观看 | 正在直播 |", Robo.texts(lessons.getChildAt(1)));
    }
}
