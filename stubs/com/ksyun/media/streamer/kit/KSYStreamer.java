package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.logstats.StatsLogReport;

/**
 * Stand-in for the KSY streamer SDK's KSYStreamer (com.ksyun.media.streamer.kit): keeps the push
 * settings, opens the device camera for the preview and keeps the stream's state, reporting camera
 * and stream events to its listeners on the main thread. It neither encodes nor sends anything.
 */
public class KSYStreamer {
    private static final int INFO_STREAM_OPENED = 0;
    private static final int INFO_CAMERA_INIT_DONE = 1000;
    private static final int ERROR_CAMERA_START_FAILED = -2002;

    private final Handler mainHandler;
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private StatsLogReport.OnLogEventListener onLogEventListener;
    private GLSurfaceView displayPreview;
    private float previewFps;
    private float targetFps;
    private int initVideoKBitrate;
    private int maxVideoKBitrate;
    private int minVideoKBitrate;
    private int audioKBitrate;
    private int previewResolution;
    private int targetResolution;
    private int videoCodecId;
    private int encodeMethod;
    private int rotateDegrees;
    private boolean enableAutoRestart;
    private int autoRestartInterval;
    private boolean frontCameraMirror;
    private boolean muteAudio;
    private boolean enableAudioPreview;
    private boolean useDummyAudioCapture;
    private boolean paused;
    private String url;
    private boolean streaming;

    public KSYStreamer(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * Only keeps the view and never draws into it, whereas the SDK's streamer renders the camera
     * preview into this GLSurfaceView.
     */
    public void setDisplayPreview(GLSurfaceView view) {
        displayPreview = view;
    }

    public void setPreviewFps(float fps) {
        previewFps = fps;
    }

    public void setTargetFps(float fps) {
        targetFps = fps;
    }

    public void setVideoKBitrate(int initKbps, int maxKbps, int minKbps) {
        initVideoKBitrate = initKbps;
        maxVideoKBitrate = maxKbps;
        minVideoKBitrate = minKbps;
    }

    public void setAudioKBitrate(int kbps) {
        audioKBitrate = kbps;
    }

    public void setPreviewResolution(int resolution) {
        previewResolution = resolution;
    }

    public void setTargetResolution(int resolution) {
        targetResolution = resolution;
    }

    public void setVideoCodecId(int codecId) {
        videoCodecId = codecId;
    }

    public void setEncodeMethod(int method) {
        encodeMethod = method;
    }

    public int getVideoEncodeMethod() {
        return encodeMethod;
    }

    public void setRotateDegrees(int degrees) {
        rotateDegrees = degrees;
    }

    public void setEnableAutoRestart(boolean enable, int intervalMs) {
        enableAutoRestart = enable;
        autoRestartInterval = intervalMs;
    }

    public boolean getEnableAutoRestart() {
        return enableAutoRestart;
    }

    public void setFrontCameraMirror(boolean mirror) {
        frontCameraMirror = mirror;
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
    }

    public void setEnableAudioPreview(boolean enable) {
        enableAudioPreview = enable;
    }

    public void setUseDummyAudioCapture(boolean dummy) {
        useDummyAudioCapture = dummy;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
        onLogEventListener = listener;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    /**
     * Opens the camera and reports camera init done, or a camera start failure when the device
     * camera cannot be opened.
     */
    public void startCameraPreview() {
        try {
            cameraCapture.open();
            postInfo(INFO_CAMERA_INIT_DONE);
        } catch (RuntimeException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(ERROR_CAMERA_START_FAILED, 0, 0);
                    }
                }
            });
        }
    }

    public void stopCameraPreview() {
        cameraCapture.release();
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reports the stream as opened at once without reading the URL. The SDK's streamer first
     * connects to the set URL and reports an error to the error listener if that fails.
     */
    public void startStream() {
        streaming = true;
        postInfo(INFO_STREAM_OPENED);
    }

    public void stopStream() {
        streaming = false;
    }

    /**
     * This stand-in draws no watermark, so there is none to hide.
     */
    public void hideWaterMarkLogo() {
    }

    public void hideWaterMarkTime() {
    }

    public void release() {
        stopStream();
        stopCameraPreview();
    }

    private void postInfo(final int what) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(what, 0, 0);
                }
            }
        });
    }

    public interface OnInfoListener {

        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {

        void onError(int what, int msg1, int msg2);
    }
}
