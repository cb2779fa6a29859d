package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Stand-in for the KSY player SDK's KSYVideoView (com.ksyun.media.player): a black video area
 * that keeps the player's settings and state and reports onPrepared, without decoding a stream.
 */
public class KSYVideoView extends FrameLayout implements IMediaPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Of these listeners only onPreparedListener is ever called here, and completion, info, error
     * and size changes never fire because nothing plays.
     */
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private float bufferTimeMax;
    private int prepareTimeout;
    private int readTimeout;
    private int videoScalingMode;
    private String dataSource;
    private boolean playing;

    public KSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        dataSource = path;
    }

    /**
     * Reports onPrepared on the main thread, unless the player is released before then.
     */
    public void prepareAsync() {
        final String source = dataSource;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (source != null && source.equals(dataSource) && onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYVideoView.this);
                }
            }
        });
    }

    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void start() {
        playing = dataSource != null;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        dataSource = null;
    }

    public void reload(String path, boolean flushBuffer) {
        // Only the path changes: nothing is fetched and no listener is told, while the library
        // switches the playing stream.
        dataSource = path;
    }
}
