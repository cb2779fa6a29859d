package com.ksyun.media.streamer.capture.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

import java.util.Collections;

/**
 * Stand-in for the KSY streamer SDK's CameraTouchHelper (com.ksyun.media.streamer.capture.camera):
 * a tap on the preview sets the camera's focus area around the tapped point, where the camera
 * supports focus areas.
 */
public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP || cameraCapture == null
                || v.getWidth() == 0 || v.getHeight() == 0) {
            return true;
        }
        Camera.Parameters parameters = cameraCapture.getCameraParameters();
        if (parameters != null && parameters.getMaxNumFocusAreas() > 0) {
            // Camera areas run from -1000 to 1000 across the preview.
            int x = Math.max(-900, Math.min(900, (int) (event.getX() / v.getWidth() * 2000) - 1000));
            int y = Math.max(-900, Math.min(900, (int) (event.getY() / v.getHeight() * 2000) - 1000));
            Rect area = new Rect(x - 100, y - 100, x + 100, y + 100);
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
            cameraCapture.setCameraParameters(parameters);
        }
        return true;
    }
}
