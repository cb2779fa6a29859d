/*
 * Robolectric tests for LivePlayActivity, opened with a "liveid" extra. The player receives the
 * lesson's stream URL, and the activity joins a socket.io chat room. A second socket.io client
 * made here joins the same room, so counts, messages and leave notices can be seen from both
 * sides. The first test is one ordered flow, so each step relies on the counts and rows the
 * earlier ones left. The second test feeds handleResponse and handleBroadcast directly and checks
 * how MsgAdapter rebinds a row.
 */
package com.edu.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MsgAdapter;

import com.edu.android.activity.LivePlayActivity;
import com.edu.android.model.MsgBean;
import com.edu.android.model.UserBean;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;
import com.ksyun.media.player.KSYVideoView;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live lesson: the stream on the player, the chat room with another client, the screen button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LiveLessonTest {
    /**
     * Opens a separate chat connection and records every "broadcast" and "response" payload into
     * heard. The list must be thread-safe because socket callbacks run off the test thread.
     */
    private static Socket client(List<JSONObject> heard) {
        IO.Options options = new IO.Options();
        // forceNew gives this client its own manager instead of reusing one for the same URL, so
        // the server sees a separate connection.
        options.forceNew = true;
        try {
            Socket socket = IO.socket(StubServersProcess.chatUrl(), options);
            socket.on("broadcast", args -> heard.add((JSONObject) args[0]));
            socket.on("response", args -> heard.add((JSONObject) args[0]));
            return socket.connect();
        } catch (java.net.URISyntaxException e) {
            // A malformed chat URL can only come from a broken setup, so the test fails at once
            // rather than declaring the checked exception.
            throw new AssertionError(e);
        }
    }

    private static String row(RecyclerView list, int i) {
        return Robo.texts(list.getChildAt(i));
    }

    @Test
    public void lessonPlaysStreamChatsAndTurnsScreen() throws Exception {
        UserBean me = Robo.signedInUser("t8-lesson");
        ActivityController<LivePlayActivity> controller =
                Robolectric.buildActivity(LivePlayActivity.class, new Intent().putExtra("liveid", 2)).setup();
        LivePlayActivity lesson = controller.get();
        KSYVideoView video = lesson.findViewById(R.id.videoview);
        // The player's state is read from KSYVideoView's playing and dataSource fields by
        // reflection.
        Robo.waitUntil("the stream playing", () -> ReflectionHelpers.<Boolean>getField(video, "playing"));
        assertEquals(StubServersProcess.apiUrl() + "media/live-math-2.flv", ReflectionHelpers.getField(video, "dataSource"));

        // Auth, with the user's token, goes out a second later; the answer gives the room's count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView online = lesson.findViewById(R.id.num_tv);
        // The count text comes from the auth answer; 1 means only this user is in room 2.
        Robo.waitUntil("the auth answer", () -> online.getText().toString().equals("1人在线"));

        // A CopyOnWriteArrayList is used because socket callbacks append while the waitUntil
        // lambdas stream over the list.
        List<JSONObject> heard = new CopyOnWriteArrayList<>();
        Socket other = client(heard);
        // The other client signs in as its own user and joins room 2, matching this lesson's
        // "liveid"; its user_name is the name quoted in the join and leave rows below.
        JSONObject otherAuth = new JSONObject().put("token", Robo.signIn("t8-lesson-b")[0]).put("room_id", 2)
                .put("user_name", "同学B").put("head_img_url", "");
        other.emit("auth", otherAuth);
        Robo.waitUntil("the other joining", () -> online.getText().toString().equals("2人在线"));
        other.emit("talk", new JSONObject().put("content", "大家好"));
        RecyclerView messages = lesson.findViewById(R.id.msgListView);
        // Three rows: this user's own entry line, the other's entry line, and the other's message.
        Robo.waitUntil("the other talking", () -> messages.getChildCount() == 3);

        EditText edit = lesson.findViewById(R.id.contentEdt);
        // The first send has an empty field and the second a blank one; each must toast and send
        // nothing. Counting from this baseline keeps earlier toasts out of the check.
        int toasts = ShadowToast.shownToastCount();
        lesson.findViewById(R.id.sendBtn).performClick();
        edit.setText("   ");
        lesson.findViewById(R.id.sendBtn).performClick();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        edit.setText("老师好");
        lesson.findViewById(R.id.sendBtn).performClick();
        // A successful send clears the field, and the other client must then receive a payload
        // containing the text.
        assertEquals("", edit.getText().toString());
        Robo.waitUntil("the other hearing it", () -> heard.stream().anyMatch(m -> m.toString().contains("老师好")));

        other.emit("leave");
        // Leaving drops the count back to 1 and adds a fifth row. This user's own message (row 3)
        // shows no sender name.
        Robo.waitUntil("the other leaving", () -> online.getText().toString().equals("1人在线") && messages.getChildCount() == 5);
        assertEquals("进入了教室 |", row(messages, 0));
        assertEquals("同学B进入教室 |", row(messages, 1));
        assertEquals("同学B | 大家好 |", row(messages, 2));
        assertEquals("老师好 |", row(messages, 3));
        assertEquals("同学B离开教室 |", row(messages, 4));

        // The fit button switches the player between fit (1) and fit with cropping (2).
        lesson.findViewById(R.id.btn_fitmode).performClick();
        // videoScalingMode starts at 1, and each click toggles it between 1 and 2.
        assertEquals(2, (int) ReflectionHelpers.getField(video, "videoScalingMode"));
        lesson.findViewById(R.id.btn_fitmode).performClick();
        assertEquals(1, (int) ReflectionHelpers.getField(video, "videoScalingMode"));

        // The screen button turns to landscape and back; back in landscape only turns back.
        ImageView screen = lesson.findViewById(R.id.screen_iv);
        // In landscape the screen icon becomes jz_shrink. The first back returns to portrait and
        // jz_enlarge without finishing; only the second back finishes the activity.
        screen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, lesson.getRequestedOrientation());
        assertEquals(R.drawable.jz_shrink, shadowOf(screen.getDrawable()).getCreatedFromResId());
        lesson.findViewById(R.id.back_iv).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, lesson.getRequestedOrientation());
        assertEquals(R.drawable.jz_enlarge, shadowOf(screen.getDrawable()).getCreatedFromResId());
        assertFalse(lesson.isFinishing());
        lesson.findViewById(R.id.back_iv).performClick();
        assertTrue(lesson.isFinishing());

        // Leaving disconnects: the other one, back in the room, sees the user leave it.
        other.emit("auth", otherAuth);
        // Sending the same auth payload again puts the other client back in the room, so it can
        // observe this user leave.
        Robo.waitUntil("the other back", () -> online.getText().toString().equals("2人在线"));
        // Destroying the activity must disconnect its socket. The other client then gets a
        // leave_notify naming this user, with user_num 1 because it is alone again.
        controller.pause().stop().destroy();
        Robo.waitUntil("the user leaving", () -> heard.stream().anyMatch(m -> m.optString("cmd").equals("leave_notify")
                && m.optJSONObject("data").optString("user_name").equals(me.getName()) && m.optJSONObject("data").optInt("user_num") == 1));
        other.close();
    }

    @Test
    public void chatCommandsBeyondTheRoomFlow() throws Exception {
        Robo.signedInUser("t8-commands");
        // A lesson that is not live: the server's refusal shows and no chat opens.
        LivePlayActivity lesson = Robolectric.buildActivity(LivePlayActivity.class, new Intent().putExtra("liveid", 1)).setup().get();
        // With liveid 1 the server refuses to play, and the wait ends on that refusal's toast
        // text.
        Robo.waitUntil("the refusal", () -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        TextView online = lesson.findViewById(R.id.num_tv);
        RecyclerView messages = lesson.findViewById(R.id.msgListView);

        // The JSON literals use unquoted keys and values, which org.json's parser accepts.
        // join_response still updates the count even though no chat was opened.
        lesson.handleResponse(new JSONObject("{cmd: join_response, data: {user_num: 7}}"));
        assertEquals("7人在线", online.getText().toString());
        // A "kick" command, whether it arrives as a response or a broadcast, changes neither the
        // count nor the message list. Idling a second lets anything they posted run before the
        // checks.
        lesson.handleResponse(new JSONObject("{cmd: kick, data: {user_num: 3}}"));
        lesson.handleBroadcast(new JSONObject("{cmd: kick, data: {user_num: 3}}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("7人在线", online.getText().toString());
        assertEquals(0, messages.getAdapter().getItemCount());

        // a row that showed another's message, bound again to a status line, shows that line alone
        MsgAdapter adapter = new MsgAdapter(lesson, Arrays.asList(new MsgBean("同学B", "大家好", "", false),
                new MsgBean("", "同学B离开教室", "", false)));
        // One holder is bound first to another user's message and then to a status line with an
        // empty sender. The final text proves the sender and message of the first bind do not
        // linger.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(messages, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("同学B离开教室 |", Robo.texts(row.itemView));
    }
}
