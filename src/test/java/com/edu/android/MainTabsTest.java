/*
 * Robolectric tests for MainActivity's three bottom tabs, VideoFragment's subject tabs with their
 * grade filter and paging, and SearchActivity's results and history. Before each test, openMain
 * signs in a complete user, caches it, clears the bitmap cache and sets screen metrics, then
 * builds MainActivity; courses is its first fragment. Expected data comes from the same API, with
 * the parameters the app sends, through api and topics. The checks therefore compare against the
 * server's answers, not fixed numbers. Course lists end with a footer row, which count subtracts.
 */
package com.edu.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FragmentTabAdapter;
import app.adapter.TopicVideoAdapter;
import app.common.ViewIds;
import app.common.util.AppState;
import app.common.util.DisplayUtils;
import app.exercise.fragment.LiveFragment;
import app.exercise.fragment.ProfileFragment;
import app.exercise.fragment.VideoFragment;

import com.edu.android.activity.MainActivity;
import com.edu.android.activity.SearchActivity;
import com.edu.android.activity.TopicDetailActivity;
import com.edu.android.model.TopiVideoBean;
import com.edu.android.support.Robo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's tabs, notice and head image; the course lists (VideoFragment); SearchActivity and
 * its search history.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * auth is the sign-in result: index 0 is sent as access_token and index 1 as open_id by api.
     */
    private String[] auth;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private VideoFragment courses;

    @Before
    public void openMain() {
        auth = Robo.signInComplete("t7-main", "学生", "七年级", "13800007801");
        Robo.cacheUser(auth);
        // Clearing the bitmap cache lets tabsNoticeAndHeadImage wait for the head image to be
        // loaded afresh.
        AppState.instance.setBitmapCache(null);
        DisplayUtils.updateScreenMetrics(Robolectric.buildActivity(Activity.class).get()); // as the splash does
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The cast assumes the home tab's VideoFragment is the first fragment.
        courses = (VideoFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void tabsNoticeAndHeadImage() {
        assertShown(VideoFragment.class, 0);
        // The head image counts as loaded once the cache holds a reference whose target is still
        // set.
        Robo.waitUntil("head image", () -> AppState.instance.getBitmapCache() != null
                && AppState.instance.getBitmapCache().get() != null);
        // the stand-in's notice pops up a second after it arrives, and its button closes it
        long opened = SystemClock.uptimeMillis();
        PopupWindow notice = awaitNotice();
        // At least a second of looper time must pass between opening and the notice showing.
        assertTrue(SystemClock.uptimeMillis() - opened >= 1000);
        // The popup's text, with its close button's label removed, must equal the notice value the
        // API returns.
        assertEquals(api("notice").getAsJsonObject().get("value").getAsString(), Robo.texts(notice.getContentView()).replace(" | 关闭 |", ""));
        notice.getContentView().findViewById(R.id.btn_close).performClick();
        assertFalse(notice.isShowing());
        // After closing, the window alpha is back at 1.
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        main.findViewById(ViewIds.tab2_layout).performClick();
        assertShown(LiveFragment.class, 1);
        main.findViewById(ViewIds.tab3_layout).performClick();
        assertShown(ProfileFragment.class, 2);
        main.findViewById(ViewIds.tab1_layout).performClick();
        assertShown(VideoFragment.class, 0);
    }

    @Test
    public void aRecreatedScreenShowsOnlyItsHomeTabAndALeftOneTakesItsNotice() {
        main.findViewById(ViewIds.tab2_layout).performClick();
        // After a switch to the live tab, a recreated activity shows the home tab again with a
        // single fragment.
        main = controller.recreate().get();
        assertShown(VideoFragment.class, 0);
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
        PopupWindow notice = awaitNotice();
        // Destroying the activity must dismiss its notice popup.
        controller.pause().stop().destroy();
        assertFalse(notice.isShowing());
    }

    @Test
    public void subjectTabsListTheirTopics() {
        // Tab 0 is every subject, an empty filter, and tabs 1 to 3 pass their own label as the
        // subject, so the expected list is requested with the same value.
        for (int tab = 0; tab < 4; tab++) {
            String subject = tab == 0 ? "" : String.valueOf(courses.getMyTab().getTabAt(tab).getText());
            JsonArray expected = topics("subject", subject).getAsJsonArray("dissertations");
            RecyclerView list = showTab(tab);
            // Waits until the count without the footer matches the expected topics and a row is
            // laid out, then compares row 0 with row(expected.get(0)).
            Robo.waitUntil("topics of " + subject, () -> count(list) == expected.size() && list.getChildCount() > 0);
            assertEquals(row(expected.get(0)), Robo.texts(list.getChildAt(0)));
        }
        // a row bound again to a topic without tags shows none
        JsonObject tagged = topics("subject", "语文").getAsJsonArray("dissertations").get(0).getAsJsonObject();
        JsonObject untagged = tagged.deepCopy();
        untagged.add("tags", new JsonArray());
        // The adapter is built directly so one holder can be bound twice. An empty tag_tv after
        // the second bind shows the first topic's tags do not linger.
        TopicVideoAdapter adapter = new TopicVideoAdapter(main, Arrays.asList(new Gson().fromJson(tagged, TopiVideoBean.class),
                new Gson().fromJson(untagged, TopiVideoBean.class)));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tag_tv)).getText().toString());

        // Tab 3's first row opens TopicDetailActivity with the first English topic's id.
        showTab(3).getChildAt(0).performClick();
        Intent detail = Robo.nextStarted(main);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(topics("subject", "英语").getAsJsonArray("dissertations").get(0).getAsJsonObject().get("id").getAsInt(),
                detail.getIntExtra("id", 0));
        courses.getView().findViewById(R.id.search_iv).performClick();
        assertEquals(SearchActivity.class.getName(), Robo.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aPullThenTheEndReachedBeforeItsAnswerKeepsOneCopyOfTheList() {
        RecyclerView chinese = showTab(1);
        // All 语文 topics fit in one page of 20, so a request for page 2 returns nothing.
        int topics = topics("subject", "语文").getAsJsonArray("dissertations").size(); // one page
        Robo.waitUntil("语文", () -> count(chinese) == topics);
        int[] changes = Robo.changes(chinese);
        // The pull and the scroll to the end are both issued before either answer arrives, so the
        // two requests are in flight at once.
        Robo.pullDown(chinese);
        chinese.scrollBy(0, 10_000); // a fling to the end, settling there: page 2 is asked for
        chinese.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // page 1 replaces the list, the empty page 2 takes nothing from it, in either order
        Robo.waitUntil("both answers", () -> changes[0] >= 3);
        Robo.idle();
        assertEquals(topics, count(chinese));
        assertEquals(View.GONE, ((View) chinese.getParent()).findViewById(R.id.no_data_tv).getVisibility());
    }

    @Test
    public void gradesStagesPagingAndNoData() {
        RecyclerView math = showMaths();
        // a stage item: the primary school's maths topics
        pickGrade(R.id.grade0, "小学");
        int primary = topics("subject", "数学", "stage", "小学").get("total_num").getAsInt();
        Robo.waitUntil("primary maths", () -> count(math) == primary);
        // a grade, with its stage: 20 a page, then the footer once all are shown
        pickGrade(R.id.grade7, "七年级");
        int total = topics("subject", "数学", "stage", "初中", "grade", "七年级").get("total_num").getAsInt();
        Robo.waitUntil("grade 7 maths", () -> count(math) == 20);
        scrollToEnd(math);
        Robo.waitUntil("page 2", () -> count(math) == total);
        scrollToEnd(math);
        assertEquals("没有更多内容了 |", Robo.texts(math.getChildAt(math.getChildCount() - 1)));
        assertEquals(total, count(math));
        // no English topic for grade 8
        RecyclerView english = showTab(3);
        pickGrade(R.id.grade8, "八年级");
        View noData = ((View) english.getParent()).findViewById(R.id.no_data_tv);
        Robo.waitUntil("no data", () -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, count(english));
    }

    @Test
    public void builtTabsFollowTheGradePickAndARebuiltTabStartsFromPageOne() {
        RecyclerView math = showMaths();
        pickGrade(R.id.grade7, "七年级");
        Robo.waitUntil("grade 7 maths", () -> count(math) == 20);
        scrollToEnd(math);
        int total = topics("subject", "数学", "stage", "初中", "grade", "七年级").get("total_num").getAsInt();
        Robo.waitUntil("page 2", () -> count(math) == total);
        // 语文 was built before the pick: shown, it loads the picked grade's list
        JsonArray chinese = topics("subject", "语文", "stage", "初中", "grade", "七年级").getAsJsonArray("dissertations");
        RecyclerView other = showTab(1);
        View noData = ((View) other.getParent()).findViewById(R.id.no_data_tv);
        // The empty-state view must be visible exactly when the expected list is empty, so the
        // check holds whatever the server has for that grade.
        Robo.waitUntil("grade 7 语文", () -> count(other) == chinese.size() && (noData.getVisibility() == View.VISIBLE) == chinese.isEmpty());
        // 数学 leaves the pager's range and comes back: page 1 again, no row twice
        showTab(0);
        RecyclerView rebuilt = showTab(2);
        Robo.waitUntil("maths rebuilt", () -> count(rebuilt) == 20);
        Robo.idle();
        assertEquals(20, count(rebuilt));
    }

    @Test
    public void searchHotWordsHistoryAndKeyboardUnderSubjectTabs() {
        SearchActivity search = openSearch();
        RecyclerView hot = search.findViewById(R.id.hot_view);
        JsonArray words = api("recommend_dissertation").getAsJsonArray();
        // Hot words come from recommend_dissertation; they fill a two-column grid, and each cell
        // shows a word's value.
        Robo.waitUntil("hot words", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == words.size());
        assertEquals(2, ((GridLayoutManager) hot.getLayoutManager()).getSpanCount());
        String word = words.get(0).getAsJsonObject().get("value").getAsString();
        assertEquals(word + " |", Robo.texts(hot.getLayoutManager().findViewByPosition(0)));

        hot.getLayoutManager().findViewByPosition(0).performClick();
        // Clicking a hot word searches it across every subject. Selecting the tab at index 2
        // reruns the same word within 数学, which returns no results.
        assertResults(search, word, "", api("search_dissertation", "query", word).getAsJsonArray().size());
        ((TabLayout) search.findViewById(R.id.mytab)).getTabAt(2).select();
        assertResults(search, word, "数学", 0);
        searchFor(search, "方程");
        JsonArray equations = api("search_dissertation", "query", "方程", "subject", "数学").getAsJsonArray();
        assertResults(search, "方程", "数学", equations.size());
        ((RecyclerView) search.findViewById(R.id.resultRecycler)).getChildAt(0).performClick();
        Intent detail = Robo.nextStarted(search);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(equations.get(0).getAsJsonObject().get("id").getAsInt(), detail.getIntExtra("id", 0));

        // History is newest first: 方程, then the hot word.
        assertEquals("方程 | " + word + " |", history(search));
        // a new search drops the shown rows at once, and tells the list before its answer comes
        RecyclerView results = search.findViewById(R.id.resultRecycler);
        int[] changes = Robo.changes(results);
        ((ViewGroup) search.findViewById(R.id.his_view)).getChildAt(1).performClick();
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(1, changes[0]);
        assertResults(search, word, "数学", 0);
        // clear_iv empties the field and swaps the results back for the hot words; deleteHis then
        // empties the history.
        search.findViewById(R.id.clear_iv).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.search_edt)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hot_layout).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.result_layout).getVisibility());
        search.findViewById(R.id.deleteHis).performClick();
        assertEquals("", history(search));
    }

    @Test
    public void searchHistoryKeepsFiveNewestFirstAcrossReopeningUntilDeleted() {
        SearchActivity search = openSearch();
        // a1 drops off when a6 makes six entries, since only five are kept. The second a3 moves to
        // the front instead of appearing twice: a3, a6, a5, a4, a2.
        for (String word : new String[]{"a1", "a2", "a3", "a4", "a5", "a6", "a3"}) {
            searchFor(search, word);
        }
        assertEquals("a3 | a6 | a5 | a4 | a2 |", history(search));
        // A fresh SearchActivity shows the same history, so the history outlives the activity.
        SearchActivity again = openSearch();
        assertEquals("a3 | a6 | a5 | a4 | a2 |", history(again));
        // b1 goes in front and pushes a2 off the end.
        searchFor(again, "b1");
        assertEquals("b1 | a3 | a6 | a5 | a4 |", history(again));
        // After a delete, the next search starts a history of one.
        again.findViewById(R.id.deleteHis).performClick();
        searchFor(again, "b2");
        assertEquals("b2 |", history(again));
    }

    /**
     * Each poll idles the main looper 100 ms, so the notice's one-second delay elapses across
     * polls. The popup checked is the latest one the application created.
     */
    private static PopupWindow awaitNotice() {
        Robo.waitUntil("notice", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // Only the tab's fragment is shown, and only its icon and label are marked.
    private void assertShown(Class<?> type, int tab) {
        Robo.idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A visible fragment must be of the given type, and exactly one may be visible.
            assertEquals(f.isVisible() && type.isInstance(f), f.isVisible());
            shown += f.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
        int[][] views = {{ViewIds.tab1, ViewIds.tab1_tv, R.mipmap.tab_video_sel, R.mipmap.tab_video_nor},
                {ViewIds.tab2, ViewIds.tab2_tv, R.mipmap.tab_live_sel, R.mipmap.tab_live_nor},
                {ViewIds.tab3, ViewIds.tab3_tv, R.mipmap.tab_my_sel, R.mipmap.tab_my_nor}};
        for (int i = 0; i < 3; i++) {
            // Each row of views holds the icon id, label id, selected icon and normal icon. The
            // given tab uses column 2 and the others column 3, and label colours follow the same
            // choice.
            assertEquals(views[i][i == tab ? 2 : 3], shadowOf(((ImageView) main.findViewById(views[i][0])).getDrawable()).getCreatedFromResId());
            assertEquals(main.getColor(i == tab ? R.color.tab_sel_color : R.color.tab_nor_color),
                    ((TextView) main.findViewById(views[i][1])).getCurrentTextColor());
        }
    }

    // Selects the subject tab (its filter is taken 200 ms later) and gives its list.
    private RecyclerView showTab(int tab) {
        courses.getMyTab().getTabAt(tab).select();
        // Idling 300 ms covers the 200 ms delay before the filter is taken.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The list belongs to the pager adapter's page fragment at that position, not to courses
        // itself.
        return ((FragmentTabAdapter) courses.getMyPager().getAdapter()).getItem(tab).getView().findViewById(R.id.liverecylerview);
    }

    // Shows the maths tab and waits for its list of every grade, so that the answer to a grade picked next lands last.
    private RecyclerView showMaths() {
        RecyclerView math = showTab(2);
        int firstPage = topics("subject", "数学").getAsJsonArray("dissertations").size();
        Robo.waitUntil("maths of every grade", () -> count(math) == firstPage);
        return math;
    }

    private void pickGrade(int item, String label) {
        courses.getView().findViewById(R.id.grade_tv).performClick();
        // The grade menu is the latest popup. Picking an item must close it and put the item's
        // label on grade_tv.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
        assertFalse(popup.isShowing());
        assertEquals(label, ((TextView) courses.getView().findViewById(R.id.grade_tv)).getText().toString());
    }

    // A fling that settles on the last row.
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Five seconds of looper time lets the smooth scroll finish and settle on the last row.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1; // the footer aside
    }

    private SearchActivity openSearch() {
        courses.getView().findViewById(R.id.search_iv).performClick();
        // The search screen is built from the Intent MainActivity started, so it gets the same
        // extras the click put in.
        return Robolectric.buildActivity(SearchActivity.class, Robo.nextStarted(main)).setup().get();
    }

    // Types the word and presses the keyboard's search action; the history then starts with it.
    private static void searchFor(SearchActivity search, String word) {
        EditText field = search.findViewById(R.id.search_edt);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The helper waits on the history rather than the results, so it also works for words that
        // find nothing.
        Robo.waitUntil("search " + word, () -> history(search).startsWith(word + " |"));
    }

    private static void assertResults(SearchActivity search, String word, String subject, int count) {
        RecyclerView results = search.findViewById(R.id.resultRecycler);
        View noData = search.findViewById(R.id.no_data_tv);
        // Results count as shown when result_layout is visible, the adapter holds exactly count
        // items, and no_data_tv is visible only when count is 0.
        Robo.waitUntil(word + " in " + subject, () -> search.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE
                && results.getAdapter().getItemCount() == count && (noData.getVisibility() == View.VISIBLE) == (count == 0));
        assertEquals(word, ((EditText) search.findViewById(R.id.search_edt)).getText().toString());
    }

    private static String history(SearchActivity search) {
        return Robo.texts(search.findViewById(R.id.his_view));
    }

    // The stand-in's data for the signed-in user; lists: no filter but those given, first page of 20.
    private JsonElement api(String endpoint, String... filters) {
        // Names and values alternate. Each filter overwrites the value after its name; for
        // example, "subject" sits at index 8, so topics("subject", "数学") sets p[9].
        String[] p = {"access_token", auth[0], "open_id", auth[1], "page_index", "1", "page_num", "20",
                "subject", "", "stage", "", "grade", "", "query", ""};
        for (int i = 0; i < filters.length; i += 2) {
            p[Arrays.asList(p).indexOf(filters[i]) + 1] = filters[i + 1];
        }
        // Only the response's "data" member is returned.
        return Robo.api(endpoint, p).get("data");
    }

    private JsonObject topics(String... filters) {
        return api("get_dissertation", filters).getAsJsonObject();
    }

    private static String row(JsonElement topic) {
        // Builds the text a list row is expected to show: the name, the tags joined by " · " with
        // no separator before the first, the teacher, the lesson count and the watch count.
        StringBuilder tags = new StringBuilder();
        for (JsonElement tag : topic.getAsJsonObject().getAsJsonArray("tags")) {
            tags.append(tags.length() == 0 ? "" : " · ").append(tag.getAsJsonObject().get("name").getAsString());
        }
        JsonObject t = topic.getAsJsonObject();
        return t.get("name").getAsString() + " | " + tags + " | 讲师:" + t.get("teacher").getAsString() + " | "
                + t.get("video_count").getAsInt() + "课时 | " + t.get("watch_num").getAsInt() + "次观看 |";
    }
}
