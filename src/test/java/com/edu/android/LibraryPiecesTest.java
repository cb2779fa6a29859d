/*
 * Each test builds one piece directly under Robolectric and watches it only through its public
 * calls, logs, toasts, started Intents or drawn text. Timing is handled by hand: the cache tests
 * sleep so background counting and millisecond use times settle, and the view tests advance the
 * main looper to run animations and posted work.
 */
package com.edu.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.cloud.media.player.log.Logger;
import com.edu.android.activity.LoginActivity;
import com.edu.android.activity.TestActivity;
import com.edu.android.model.BaseResp;
import com.edu.android.support.Robo;
import com.edu.android.view.BounceScrollView;
import com.edu.android.view.MyRoundProcess;
import com.ksyun.media.player.d.LocalDnsFetcher;
import com.ksyun.media.player.d.LogReporter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.cache.SourceInfo;
import app.common.util.ACache;
import app.common.util.CommonUtils;
import app.source.NullSourceStore;
import app.util.collection.LimitedHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's library pieces (cache, history, utilities, logging, views), each through its own public calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    private static ACache newCache(long maxSize, int maxCount) throws Exception {
        File dir = Files.createTempDirectory("acache").toFile();
        ACache cache = ACache.getInstanceForDir(dir, maxSize, maxCount);
        // The cache counts the files already in its folder on a thread of its own; let that finish first.
        Thread.sleep(100);
        return cache;
    }

    // Last-use times are kept in milliseconds: entries written in the same one would tie.
    private static void put(ACache cache, String key, String value) throws InterruptedException {
        cache.put(key, value);
        Thread.sleep(5);
    }

    @Test
    public void acacheKeepsValuesUntilTheirTimeHeaderExpires() throws Exception {
        ACache cache = newCache(1000, 100);
        cache.put("token", "abc");
        assertEquals("abc", cache.getAsString("token"));
        assertNull(cache.getAsString("missing"));
        assertTrue(cache.remove("token"));
        assertNull(cache.getAsString("token"));

        long now = System.currentTimeMillis();
        // A value may start with a header of save time in milliseconds, a dash and a lifetime in
        // seconds: fresh has an hour left, soon 1.5 s of its 60, and stale ran out a minute ago.
        cache.put("fresh", now + "-3600 value one");
        cache.put("soon", (now - 58_500) + "-60 value two");
        cache.put("stale", (now - 120_000) + "-60 old");
        // Shaped like a header but with a short number, it is returned whole, so not every
        // digits-dash-digits prefix counts as one.
        cache.put("noHeader", "123-60 not a header");
        assertEquals("value one", cache.getAsString("fresh"));
        assertEquals("value two", cache.getAsString("soon"));
        assertNull(cache.getAsString("stale"));
        assertFalse("an expired value is dropped from disk", cache.remove("stale"));
        assertEquals("123-60 not a header", cache.getAsString("noHeader"));
        // 1.6 s outlasts the 1.5 s soon had left, while fresh still has nearly an hour.
        Thread.sleep(1600);
        assertNull(cache.getAsString("soon"));
        assertEquals("value one", cache.getAsString("fresh"));
    }

    @Test
    public void acacheEvictsTheLeastRecentlyUsedPastItsBounds() throws Exception {
        ACache counted = newCache(1000, 2);
        put(counted, "a", "1");
        put(counted, "b", "2");
        // With a count limit of 2, reading a after b leaves b least recently used, so storing c
        // evicts b rather than a.
        assertEquals("1", counted.getAsString("a"));
        Thread.sleep(5);
        put(counted, "c", "3");
        assertNull(counted.getAsString("b"));
        assertEquals("1", counted.getAsString("a"));
        assertEquals("3", counted.getAsString("c"));

        // a value stored again is counted once
        ACache again = newCache(1000, 2);
        // Three puts over two keys stay within a count of 2, so both keys must read back, a with
        // its newer value.
        put(again, "a", "1");
        put(again, "a", "2");
        put(again, "b", "3");
        assertEquals("2", again.getAsString("a"));
        assertEquals("3", again.getAsString("b"));

        // the oldest use is a miss, which has no file to delete: eviction goes on past it
        ACache sized = newCache(10, 100);
        assertNull(sized.getAsString("gone"));
        Thread.sleep(5);
        // Two five-character values fill the size limit of 10, so storing c must evict a, the
        // least recently used stored value.
        put(sized, "a", "12345");
        put(sized, "b", "12345");
        // put runs on a daemon thread joined for at most 10 s, so a put that never returns fails
        // the assertion instead of blocking the suite, and the daemon flag lets the JVM exit.
        Thread putC = new Thread(() -> sized.put("c", "1"));
        putC.setDaemon(true);
        putC.start();
        putC.join(10_000);
        assertFalse("put hangs", putC.isAlive());
        assertNull(sized.getAsString("a"));
        assertEquals("12345", sized.getAsString("b"));
        assertEquals("1", sized.getAsString("c"));
    }

    @Test
    public void limitedHistoryKeepsTheNewestFirstWithinItsLimit() {
        LimitedHistory<String> history = new LimitedHistory<>(3);
        // addAll takes items in order, each becoming newest, so a limit of 3 drops a and keeps d,
        // c, b.
        history.addAll(Arrays.asList("a", "b", "c", "d"));
        assertEquals(Arrays.asList("d", "c", "b"), history.getRecentItems());
        // Adding an item already held moves it to the front instead of storing it twice.
        history.addItem("c");
        assertEquals(Arrays.asList("c", "d", "b"), history.getRecentItems());
        history.addItem("e");
        assertEquals(Arrays.asList("e", "c", "d"), history.getRecentItems());
    }

    @Test
    public void commonUtilsRules() {
        // The cases pin the length at 11 digits, allow a +86 prefix, and reject a number whose
        // second digit is 2.
        assertTrue(CommonUtils.isMobileValid("13812345678"));
        assertTrue(CommonUtils.isMobileValid("+8615912345678"));
        assertFalse(CommonUtils.isMobileValid("12812345678"));
        assertFalse(CommonUtils.isMobileValid("1381234567"));
        assertFalse(CommonUtils.isMobileValid("138123456789"));
        // formatSeconds writes minutes and seconds with two digits each, and minutes do not wrap
        // at 60: 125 s is 02:05 and 6000 s is 100:00.
        assertEquals("02:05", CommonUtils.formatSeconds(125));
        assertEquals("100:00", CommonUtils.formatSeconds(6000));
        assertEquals("小学", CommonUtils.toGradeStage("三年级"));
        assertEquals("初中", CommonUtils.toGradeStage("初二"));
        assertEquals("高中", CommonUtils.toGradeStage("高三"));
        assertEquals("", CommonUtils.toGradeStage("大一"));
        assertEquals("03月15日", CommonUtils.formatMonthDay("03-15"));
    }

    @Test
    public void signInErrorsSendToLoginOthersOnlyShowTheMessage() {
        // Each of these codes finishes the current screen and opens LoginActivity while still
        // showing the server's message; 40003 below only shows its message.
        for (int code : new int[]{10001, 10003, 20001}) {
            Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
            CommonUtils.handleResponseError(screen, new BaseResp<>("请重新登录" + code, code, null));
            assertEquals(LoginActivity.class.getName(), Robo.nextStarted(screen).getComponent().getClassName());
            assertTrue(screen.isFinishing());
            assertEquals("请重新登录" + code, ShadowToast.getTextOfLatestToast());
        }
        Activity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        CommonUtils.handleResponseError(screen, new BaseResp<>("验证码错误", 40003, null));
        assertNull(Robo.nextStarted(screen));
        assertFalse(screen.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each entry becomes its numeric priority and message, so "6 e1" is an error entry and "3 d2"
     * a debug one.
     */
    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.type + " " + item.msg);
        }
        return out;
    }

    @Test
    public void loggerLevelsFollowSetEnabled() {
        // Error and warn always reach the log, info and debug only while setEnabled(true) is in
        // force, so i1, d1 and i3 are missing below.
        Logger.error("L", "e1");
        Logger.warn("L", "w1");
        Logger.info("L", "i1");
        Logger.debug("L", "d1");
        Logger.setEnabled(true);
        Logger.info("L", "i2");
        // The pattern applies as String.format would: 12.25 rounds half up to 12.3 and %% prints
        // one percent sign.
        Logger.infoFormat("L", "%.1f%%", 12.25);
        Logger.debug("L", "d2");
        Logger.setEnabled(false);
        Logger.info("L", "i3");
        Logger.error("L", "e2");
        Logger.warn("L", "w2");
        assertEquals(Arrays.asList("6 e1", "5 w1", "4 i2", "4 12.3%", "3 d2", "6 e2", "5 w2"), logs("L"));
    }

    @Test
    public void ksyLogsGoToLogClientUnderTheVersionTag() throws Exception {
        LogReporter logs = LogReporter.getInstance();
        logs.init(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), "2.1.0");
        logs.put("play started");
        logs.put(new JSONObject().put("event", "stop"));
        logs.put((String) null);
        Robo.waitUntil("logs under ksyplayer_android_210", () -> logs("ksyplayer_android_210").size() == 2);
        assertEquals(Arrays.asList("4 play started", "4 {\"event\":\"stop\"}"), logs("ksyplayer_android_210"));
        // A second init with another version and a null handler only restarts LogClient, so the
        // instant put still lands under the first tag, as the third entry.
        logs.init(RuntimeEnvironment.getApplication(), null, "3.0");
        logs.put(new JSONObject().put("event", "seek"), true);
        assertEquals("4 {\"event\":\"seek\"}", logs("ksyplayer_android_210").get(2));
    }

    @Test
    public void ksyDnsFetchWithoutItsHostPostsNothing() throws Exception {
        // The vendor's host is not here, on any machine: HTTPS goes to a closed local port.
        int closedPort;
        // Binding port 0 picks a free port and closing the socket leaves nothing listening there,
        // so the proxy connection is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // HTTPS connections honour these JVM proxy properties, so the fetch never leaves the
        // machine; finally clears them for later tests.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            List<Object> posted = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper(), message -> posted.add(message.obj));
            // run executes on the test thread, so the refused connection has already been caught
            // before the looper is idled and checked.
            new LocalDnsFetcher(handler).run();
            ShadowLooper.idleMainLooper();
            assertTrue(posted.isEmpty());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void bounceScrollViewMovesContentAtAnEdgeAndBringsItBack() {
        BounceScrollView scroll = new BounceScrollView(RuntimeEnvironment.getApplication(), null);
        View content = new View(RuntimeEnvironment.getApplication());
        content.setMinimumHeight(2000);
        scroll.addView(content);
        scroll.onFinishInflate();
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 300, 500);

        // Content 2000 high in a 500-high view starts at the top edge, so pulling down 100 px
        // there moves the content 50, half the finger's travel, and release returns it to 0.
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(50, content.getTop());
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200));
        assertEquals(0, content.getTop());

        // Away from the edges the view only scrolls.
        scroll.scrollTo(0, 300);
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 140));
        assertEquals(0, content.getTop());
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 140));
        // The next gesture at the edge starts from its own first move.
        scroll.scrollTo(0, 0);
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400));
        scroll.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        assertEquals(0, content.getTop());
    }

    private static String drawnText(MyRoundProcess view) {
        List<String> texts = new ArrayList<>();
        // The canvas records each string given to drawText instead of painting it; joining with
        // commas also shows how many texts were drawn.
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return String.join(",", texts);
    }

    @Test
    public void roundProcessDrawsItsPercentage() {
        MyRoundProcess view = new MyRoundProcess(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // 33.7 is shown as 33: the fraction is dropped, not rounded.
        view.setProgress(33.7f);
        assertEquals("33", drawnText(view));
        // animateTo moves the shown value over time, so the looper is advanced 3 s to finish; a
        // click shows 0 again and the same advance brings it back to 80.
        view.animateTo(80);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("80", drawnText(view));
        view.performClick();
        assertEquals("0", drawnText(view));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("80", drawnText(view));
    }

    @Test
    public void nullSourceStoreKeepsNothingAndTestActivityLogsItsName() {
        NullSourceStore store = new NullSourceStore();
        // The store drops whatever is set, so a lookup for the same URL still gets null.
        store.setSourceInfo("http://a/b.mp4", new SourceInfo());
        assertNull(store.getSourceInfo("http://a/b.mp4"));

        // TestActivity logs its name extra under the tag data at error priority, and the text null
        // when the extra is absent.
        Robolectric.buildActivity(TestActivity.class, new Intent().putExtra("name", "小明")).setup();
        Robolectric.buildActivity(TestActivity.class).setup();
        assertEquals(Arrays.asList("6 小明", "6 null"), logs("data"));
    }
}
