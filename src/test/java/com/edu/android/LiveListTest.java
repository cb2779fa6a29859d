/*
 * Robolectric test of MainActivity's live tab. It switches to the second bottom tab, finds
 * LiveFragment's list and waits for three sets. It then checks the first row's text and each row's
 * subject icon. Next it pulls down twice before any answer to show a reload empties the list and
 * never doubles it. Finally it opens a set's detail.
 */
package com.edu.android;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.exercise.fragment.LiveFragment;

import com.edu.android.activity.LiveDetailActivity;
import com.edu.android.activity.MainActivity;
import com.edu.android.support.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Live tab: the stand-in's live sets, pull-to-refresh, a set opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    @Test
    public void liveTabListsSetsRefreshesAndOpensDetail() {
        Robo.signedInUser("t8-list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2_layout).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LiveFragment)
                .findFirst().get().requireView().findViewById(R.id.liverecylerview);
        // Three sets are expected, and the icon array below follows row order: maths, English,
        // Chinese.
        Robo.waitUntil("the live sets", () -> list.getAdapter() != null && list.getChildCount() == 3);

        assertEquals("小学数学思维直播课 | 03月07日-03月21日      3课时 |", Robo.texts(list.getChildAt(0)));
        int[] icons = {R.mipmap.math_filter, R.mipmap.eng_filter, R.mipmap.chinese_filter};
        for (int i = 0; i < 3; i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.stage_iv);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // A pull down at the top reloads: the list is emptied, and the list told so, then filled again;
        // a second pull before the first answer leaves one copy of the sets.
        int[] changes = Robo.changes(list);
        Robo.pullDown(list);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, changes[0]);
        Robo.pullDown(list);
        // Four notifications means a clear and a fill for each pull. The item count of 3
        // afterwards shows the second fill replaced the list rather than appending to it.
        Robo.waitUntil("both answers", () -> changes[0] == 4);
        Robo.waitUntil("the reloaded sets", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        Intent detail = Robo.nextStarted(main);
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The second row opens LiveDetailActivity with "live_id" 2, the same extra
        // LiveDetailTest.open passes.
        assertEquals(2, detail.getIntExtra("live_id", 0));
    }
}
