package com.ksyun.media.player;

import android.media.MediaPlayer;

/**
 * Stand-in for the KSY player SDK's IMediaPlayer (com.ksyun.media.player): the player's listener
 * types and info codes. The codes are Android MediaPlayer's where it has one; the audio code is
 * this stand-in's own.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
    int MEDIA_INFO_BUFFERING_START = MediaPlayer.MEDIA_INFO_BUFFERING_START;
    int MEDIA_INFO_BUFFERING_END = MediaPlayer.MEDIA_INFO_BUFFERING_END;
    int MEDIA_INFO_AUDIO_RENDERING_START = 4;

    interface OnCompletionListener {

        void onCompletion(IMediaPlayer player);
    }

    interface OnPreparedListener {

        void onPrepared(IMediaPlayer player);
    }

    interface OnInfoListener {

        boolean onInfo(IMediaPlayer player, int what, int extra);
    }

    interface OnErrorListener {

        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen);
    }
}
