/*
 * Robolectric tests for LiveServerActivity's camera streaming. After setup and idling, the
 * camera's readiness has started the KSYStreamer towards the activity's pushUrl. The tests then
 * call the activity's errorListener with error codes to see which ones stop the stream, release
 * the camera or switch the video encoder. Whether the streamer is streaming, and its target URL,
 * are read from its fields by reflection.
 */
package com.edu.android;

import android.view.KeyEvent;

import com.edu.android.activity.LiveServerActivity;
import com.edu.android.support.Robo;
import com.ksyun.media.streamer.kit.KSYStreamer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Camera streaming: the camera's readiness starts the stream; errors, pause and back. */
@RunWith(RobolectricTestRunner.class)
public class LiveServerTest {
    /**
     * Reads the streamer's streaming field by reflection.
     */
    private static boolean streaming(KSYStreamer streamer) {
        return ReflectionHelpers.getField(streamer, "streaming");
    }

    @Test
    public void cameraReadyStartsStreamAndErrorsPauseAndBackAct() {
        ActivityController<LiveServerActivity> controller = Robolectric.buildActivity(LiveServerActivity.class).setup();
        LiveServerActivity server = controller.get();
        KSYStreamer streamer = server.mStreamer;
        Robo.idle();
        // Once the camera is ready, its parameters carry 50hz antibanding.
        assertEquals("50hz", streamer.getCameraCapture().getCameraParameters().getAntibanding());
        assertTrue(streaming(streamer));
        assertEquals(server.pushUrl, ReflectionHelpers.getField(streamer, "url"));

        // The encoder error switches the encode method to 3 and stops the stream; the second test
        // gives the full order of methods.
        server.errorListener.onError(-1003, 0, 0);
        assertEquals(3, streamer.getVideoEncodeMethod());
        assertFalse(streaming(streamer));

        // Pausing releases the camera, so its parameters read null, and resuming opens it again.
        controller.pause();
        assertNull(streamer.getCameraCapture().getCameraParameters());
        controller.resume();
        assertNotNull(streamer.getCameraCapture().getCameraParameters());

        // Error -2006 releases the camera the same way a pause does.
        server.errorListener.onError(-2006, 0, 0);
        assertNull(streamer.getCameraCapture().getCameraParameters());

        // Back, handled in onKeyDown, finishes the activity directly.
        server.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(server.isFinishing());
    }

    @Test
    public void encoderErrorsFallBackInOrderOtherErrorsKeepStreaming() {
        LiveServerActivity server = Robolectric.buildActivity(LiveServerActivity.class).setup().get();
        KSYStreamer streamer = server.mStreamer;
        Robo.idle();
        // With auto restart on, a lost connection leaves the stream to the streamer.
        server.errorListener.onError(-1006, 0, 0);
        assertTrue(streaming(streamer));

        // After setup the method is 2. Encoder errors step it 2 to 3 (-1004), then 3 to 1 (-1003),
        // and at 1 a further error leaves it at 1.
        assertEquals(2, streamer.getVideoEncodeMethod());
        server.errorListener.onError(-1004, 0, 0);
        assertEquals(3, streamer.getVideoEncodeMethod());
        server.errorListener.onError(-1003, 0, 0);
        assertEquals(1, streamer.getVideoEncodeMethod());
        server.errorListener.onError(-1003, 0, 0);
        assertEquals(1, streamer.getVideoEncodeMethod());
    }
}
