package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

/**
 * Stand-in for the KSY streamer SDK's CameraCapture (com.ksyun.media.streamer.capture): the
 * device camera that KSYStreamer opens for its preview, and access to its parameters.
 */
public class CameraCapture {
    private Camera camera;

    /**
     * Opens the device camera; KSYStreamer calls it when the preview starts.
     */
    public void open() {
        if (camera == null) {
            camera = Camera.open();
        }
    }

    /**
     * Releases the camera; KSYStreamer calls it when the preview stops.
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * The opened camera's parameters, or null while no camera is open.
     */
    public Camera.Parameters getCameraParameters() {
        return camera != null ? camera.getParameters() : null;
    }

    public void setCameraParameters(Camera.Parameters parameters) {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }
}
