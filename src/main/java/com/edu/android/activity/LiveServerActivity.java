/*
 * Runs a full-screen portrait camera preview and pushes it as a live stream through the
 * KSYStreamer SDK. onCreate configures the streamer and registers the three listeners built in the
 * constructor. Preview follows the activity lifecycle in onResume and onPause, and the streamer is
 * released in onDestroy. Streaming starts when the info listener reports camera initialisation,
 * which also applies 50 Hz antibanding. The error listener logs each code and then stops preview,
 * switches encoder, stops the stream or clears the restarting flag; hwEncodeFailed and
 * swEncodeFailed record which encoders have already failed.
 */
package com.edu.android.activity;

import androidx.appcompat.app.AppCompatActivity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import app.common.ViewIds;

import com.edu.android.R;
import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;

import java.util.HashMap;

public class LiveServerActivity extends AppCompatActivity {
    /**
     * Created in onCreate; the lifecycle methods and listeners below all dereference it, so none
     * of them may run before onCreate.
     */
    public KSYStreamer mStreamer;
    public String pushUrl = "rtmp://push.example/develop/stream";

    /**
     * Written only through setRestarting, which the error listener calls with false when auto
     * restart is on.
     */
    public boolean restarting;
    /**
     * Failure flags read by switchEncodeMethod; once both are set, the next encoder error selects
     * the compatibility mode.
     */
    public boolean hwEncodeFailed;
    public boolean swEncodeFailed;

    /**
     * These finals are assigned in the constructor, so the listeners already exist when onCreate
     * registers them.
     */
    public final String logTag;
    public final KSYStreamer.OnInfoListener infoListener;
    public final KSYStreamer.OnErrorListener errorListener;
    public final StatsLogReport.OnLogEventListener logEventListener;
    public HashMap<Integer, View> viewCache;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_server);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeping the screen on stops the display from sleeping during a broadcast.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // step1 配置推流参数
        mStreamer = new KSYStreamer(this);
        mStreamer.setDisplayPreview((GLSurfaceView) this.findCachedView(ViewIds.camera_preview));
        mStreamer.setPreviewFps(25.0f);
        mStreamer.setTargetFps(25.0f);
        int videoKbps = 800;
        // With videoKbps at 800, the three arguments are 600, 800 and 200.
        mStreamer.setVideoKBitrate(videoKbps * 3 / 4, videoKbps, videoKbps / 4);
        mStreamer.setAudioKBitrate(48);
        mStreamer.setPreviewResolution(3);
        mStreamer.setTargetResolution(3);
        mStreamer.setVideoCodecId(1);
        // Method 2 is the one switchEncodeMethod treats as hardware, so the first encoder in use
        // is hardware.
        mStreamer.setEncodeMethod(2);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mStreamer.setRotateDegrees(0);
        // With auto restart on, the default branch of the error listener does not stop the stream;
        // it only clears the restarting flag.
        mStreamer.setEnableAutoRestart(true, 3000);
        mStreamer.setFrontCameraMirror(true);
        mStreamer.setMuteAudio(false);
        mStreamer.setEnableAudioPreview(false);

        // step2 注册事件回调
        mStreamer.setOnInfoListener(infoListener);
        mStreamer.setOnErrorListener(errorListener);
        mStreamer.setOnLogEventListener(logEventListener);

        // step3 CameraTouchHelper 控制摄像头
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mStreamer.getCameraCapture());
        this.findCachedView(ViewIds.camera_preview).setOnTouchListener(cameraTouchHelper);
    }

    @Override
    public void onResume() {
        super.onResume();
        mStreamer.startCameraPreview();
        mStreamer.onResume();
        mStreamer.setUseDummyAudioCapture(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        mStreamer.onPause();
        // Dummy audio capture is turned on while paused and turned off again in onResume.
        mStreamer.setUseDummyAudioCapture(true);
        mStreamer.stopCameraPreview();
        this.hideWatermarks();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Only the log listener is detached; the info and error listeners stay set until release.
        mStreamer.setOnLogEventListener(null);
        mStreamer.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, so no key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return true;
    }

    /**
     * 开始推流
     */
    public final void startStreaming() {
        // A null or empty URL makes this a silent no-op, and no error is reported.
        if (pushUrl != null && pushUrl.length() > 0) {
            mStreamer.setUrl(pushUrl);
            mStreamer.startStream();
        }
    }

    /**
     * 结束推流
     */
    public final void stopStreaming() {
        mStreamer.stopStream();
    }

    /**
     * Camera parameters are read, changed and written back; a null result leaves the camera
     * untouched.
     */
    public final void setAntibanding() {
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding("50hz");
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * Encoder fallback: from hardware (2) it moves to software (3) unless software has already
     * failed, and from software back to hardware unless hardware has failed; with both flags set
     * it picks compatibility mode (1). Example: hardware fails, so it switches to 3; software then
     * fails with hwEncodeFailed set, so it switches to 1. Any other current method, including 1,
     * is left as is.
     */
    public final void switchEncodeMethod() {
        int encodeMethod = mStreamer.getVideoEncodeMethod();
        if (encodeMethod == 2) {
            this.hwEncodeFailed = true;
            if (this.swEncodeFailed) {
                mStreamer.setEncodeMethod(1);
                Log.e(this.logTag, "Got HW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(3);
                Log.e(this.logTag, "Got HW encoder error, switch to SOFTWARE mode");
            }
        } else if (encodeMethod == 3) {
            this.swEncodeFailed = true;
            if (this.hwEncodeFailed) {
                mStreamer.setEncodeMethod(1);
                Log.e(this.logTag, "Got SW encoder error, switch to SOFTWARE_COMPAT mode");
            } else {
                mStreamer.setEncodeMethod(2);
                Log.e(this.logTag, "Got SW encoder error, switch to HARDWARE mode");
            }
        }

    }

    /**
     * Called from onPause so both watermarks are hidden while the activity is not in front.
     */
    public final void hideWatermarks() {
        mStreamer.hideWaterMarkLogo();
        mStreamer.hideWaterMarkTime();
    }

    /**
     * Same lazy per-id view cache as the other activities; a null lookup is retried on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * The constructor builds the listeners before any lifecycle call, so they can capture logTag
     * and the enclosing activity.
     */
    public LiveServerActivity() {
        super();
        logTag = "live_server";
        infoListener = new KSYStreamer.OnInfoListener() {
            @Override
            public final void onInfo(int what, int msg1, int msg2) {
                // Code 1000, logged as camera init done, first applies antibanding and then starts
                // the push. For 3002 and 3003, msg1 is divided by 1000 before being logged as
                // kbps.
                switch (what) {
                    case 0:
                        Log.e("video", "open");
                        break;
                    case 1000:
                        Log.d(logTag, "KSY_STREAMER_CAMERA_INIT_DONE");
                        LiveServerActivity.onCameraReady(LiveServerActivity.this);
                        LiveServerActivity.onReadyToStream(LiveServerActivity.this);
                        break;
                    case 3001:
                        break;
                    case 3002:
                        Log.d(logTag, "BW raise to " + msg1 / 1000 + "kbps");
                        break;
                    case 3003:
                        Log.d(logTag, "BW drop to " + msg1 / 1000 + "kpbs");
                        break;
                    default:
                        Log.d(logTag, "OnInfo: " + what + " msg1: " + msg1 + " msg2: " + msg2);
                        break;
                }
            }
        };

        errorListener = new KSYStreamer.OnErrorListener() {
            @Override
            public final void onError(int what, int msg1, int msg2) {
                // This first switch only logs the code; the second switch on the same code decides
                // the reaction.
                switch (what) {
                    case -1006:
                        Log.d(logTag, "KSY_STREAMER_ERROR_CONNECT_FAILED");
                        break;
                    case -1007:
                        Log.d(logTag, "KSY_STREAMER_ERROR_CONNECT_BREAKED");
                        break;
                    case -1009:
                        Log.d(logTag, "KSY_STREAMER_ERROR_DNS_PARSE_FAILED");
                        break;
                    case -1004:
                        Log.d(logTag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNSUPPORTED");
                        break;
                    case -1003:
                        Log.d(logTag, "KSY_STREAMER_VIDEO_ENCODER_ERROR_UNKNOWN");
                        break;
                    case -2004:
                        Log.d(logTag, "KSY_STREAMER_ERROR_AV_ASYNC " + msg1 + "ms");
                        break;
                    case -1008:
                        Log.d(logTag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNSUPPORTED");
                        break;
                    case -1011:
                        Log.d(logTag, "KSY_STREAMER_AUDIO_ENCODER_ERROR_UNKNOWN");
                        break;
                    case -1010:
                        Log.d(logTag, "KSY_STREAMER_ERROR_PUBLISH_FAILED");
                        break;
                    case -2001:
                        Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_UNKNOWN");
                        break;
                    case -2002:
                        Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_START_FAILED");
                        break;
                    case -2006:
                        Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_SERVER_DIED");
                        break;
                    case -2007:
                        Log.d(logTag, "KSY_STREAMER_CAMERA_ERROR_EVICTED");
                        break;
                    case -2003:
                        Log.d(logTag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_START_FAILED");
                        break;
                    case -2005:
                        Log.d(logTag, "KSY_STREAMER_AUDIO_RECORDER_ERROR_UNKNOWN");
                        break;
                    default:
                        Log.d(logTag, "what=" + what + " msg1=" + msg1 + " msg2=" + msg2);
                }

                // Camera-server-died stops preview; the listed camera, audio-recorder and -4000 to
                // -4003 codes are ignored; video encoder errors switch encoder and then stop the
                // stream; any other code, such as -1007, stops the stream only when auto restart
                // is off.
                switch (what) {
                    case -2006:
                        mStreamer.stopCameraPreview();
                        break;
                    case -2005:
                    case -4003:
                    case -4002:
                    case -4001:
                    case -4000:
                    case -2003:
                    case -2002:
                    case -2001:
                        break;
                    case -1004:
                    case -1003:
                        // The encoder is switched before the stream stops, so the new method is
                        // already set when the stream is next started.
                        LiveServerActivity.onEncoderError(LiveServerActivity.this);
                        LiveServerActivity.onFatalError(LiveServerActivity.this);
                        break;
                    default:
                        if (mStreamer.getEnableAutoRestart()) {
                            LiveServerActivity.setRestarting(LiveServerActivity.this, false);
                        } else {
                            LiveServerActivity.onFatalError(LiveServerActivity.this);
                        }
                        break;
                }
            }
        };

        logEventListener = new StatsLogReport.OnLogEventListener() {
            @Override
            public final void onLogEvent(StringBuilder singleLogContent) {
                // Reaches the log tag through the static accessor rather than the field.
                Log.i(LiveServerActivity.getLogTag(LiveServerActivity.this), "***onLogEvent : " + singleLogContent.toString());
            }
        };
    }

    /**
     * Static helpers the anonymous listeners call; each one only reads, writes or forwards to the
     * given activity.
     */
    public static final KSYStreamer getStreamer(LiveServerActivity activity) {
        return activity.mStreamer;
    }

    public static final void setRestarting(LiveServerActivity activity, boolean restarting) {
        activity.restarting = restarting;
    }

    public static final String getLogTag(LiveServerActivity activity) {
        return activity.logTag;
    }

    public static final void onEncoderError(LiveServerActivity activity) {
        activity.switchEncodeMethod();
    }

    public static final void onCameraReady(LiveServerActivity activity) {
        activity.setAntibanding();
    }

    public static final void onReadyToStream(LiveServerActivity activity) {
        activity.startStreaming();
    }

    public static final void onFatalError(LiveServerActivity activity) {
        activity.stopStreaming();
    }

}
