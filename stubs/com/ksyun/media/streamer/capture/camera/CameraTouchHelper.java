package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

import com.ksyun.media.streamer.capture.CameraCapture;

/**
 * Stand-in for the KSY streamer SDK's CameraTouchHelper (com.ksyun.media.streamer.capture.camera),
 * the preview's touch handler for the camera device (focus and zoom gestures). The camera is a
 * device that is not rebuilt here: the helper keeps the capture it is given and consumes touches.
 */
public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return cameraCapture != null;
    }
}
