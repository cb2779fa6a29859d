/*
 * Drives VideoActivity as a lesson replay. The intent carries two media URLs from the
 * StubServersProcess API server, a state extra of 2 and a title. The test then ends each video by
 * hand with onAutoCompletion and checks that the LivePlayer moves on through the URLs, that the
 * video cache stores both files, that the player completes on the last URL, and that back finishes
 * the screen.
 */
package com.edu.android;

import android.content.Intent;

import cn.jzvd.Jzvd;

import com.edu.android.activity.VideoActivity;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;
import com.edu.android.view.LivePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Replay of a finished lesson: its urls one after another, each through the video cache. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
    @Test
    public void replayPlaysEachUrlInTurnAndBackCloses() {
        String first = StubServersProcess.apiUrl() + "media/live-english-1.mp4";
        String second = StubServersProcess.apiUrl() + "media/live-english-1b.mp4";
        Intent intent = new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(first, second)))
                .putExtra("state", 2).putExtra("title", "问路与指路");
        // Set before setup, because the player already starts preparing while the activity is
        // created.
        Robo.onWifi();
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity replay = controller.get();
        LivePlayer player = replay.findViewById(R.id.videoplayer);
        assertEquals(first, player.jzDataSource.getCurrentUrl());
        assertEquals("问路与指路", player.jzDataSource.title);
        assertEquals(Jzvd.STATE_PREPARING, player.state);

        // The first video ends: the second is asked of the video cache, which fetches it, and starts.
        player.onAutoCompletion();
        assertEquals(second, player.jzDataSource.getCurrentUrl());
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        File cache = new File(replay.getCacheDir(), "video-cache");
        // Files still being written end in .download, so only finished files count; a count of 2
        // means both URLs were fetched in full.
        Robo.waitUntil("both videos cached", () -> cache.list() != null
                && Arrays.stream(cache.list()).filter(name -> !name.endsWith(".download")).count() == 2);
        // The last one ends: nothing follows.
        player.onAutoCompletion();
        assertEquals(second, player.jzDataSource.getCurrentUrl());
        // A second end on the last URL leaves it in place and completes, rather than wrapping
        // round or failing.
        assertEquals(Jzvd.STATE_AUTO_COMPLETE, player.state);

        replay.onBackPressed();
        assertTrue(replay.isFinishing());
        // Runs the finished activity through the rest of its lifecycle so nothing from it outlives
        // the test.
        controller.pause().stop().destroy();
    }
}
