/*
 * Reports a video's playback progress to a server from the IntentService's single worker thread.
 * onHandleIntent copies the videoId, topicId and progress extras into fields, then uploadProgress
 * reads those fields plus the cached token and openId to build a GET request that is sent
 * synchronously.
 */
package com.edu.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import app.common.util.ACache;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class UploadService extends IntentService {
    /**
     * Filled from the current intent before each upload; uploadProgress reads these fields rather
     * than taking arguments.
     */
    public int progress;
    public int topicId;
    public int videoId;

    public UploadService() {
        super("UploadService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent gives null here and throws NullPointerException; an intent without the
        // extra reads as 0.
        Integer videoIdExtra = intent != null ? intent.getIntExtra("videoId", 0) : null;
        if (videoIdExtra == null) {
            throw new NullPointerException();
        }
        videoId = videoIdExtra;
        // A videoId of 0 skips the upload and leaves topicId and progress holding the previous
        // intent's values.
        if (videoId != 0) {
            Integer topicIdExtra = intent != null ? intent.getIntExtra("topicId", 0) : null;
            if (topicIdExtra == null) {
                throw new NullPointerException();
            }
            topicId = topicIdExtra;
            Integer progressExtra = intent != null ? intent.getIntExtra("progress", 0) : null;
            if (progressExtra == null) {
                throw new NullPointerException();
            }
            progress = progressExtra;
            uploadProgress();
        }
    }

    public final void uploadProgress() {
        // Nobody is signed in: there is no one to record the progress for.
        if (ACache.getInstance(this).getAsString("token") == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // The base address comes from a system property with a built-in default; token, openId,
        // ids and progress follow as query parameters.
        sb.append(System.getProperty("edu.upload.url", "http://www.upload-host.example:8890/")).append("upload_video_learn_logging?access_token=");
        sb.append(ACache.getInstance(this).getAsString("token").toString()).append("&open_id=").append(ACache.getInstance(this).getAsString("openId")).append("&video_id=").append(videoId).append("&progress_rate=").append(progress).append("&dissertation_id=").append(topicId);
        String url = sb.toString();

        try {
            OkHttpClient client = new OkHttpClient();
            Request.Builder build = new Request.Builder();
            build.url(url);
            Request request = build.build();
            Call call = client.newCall(request);

            Response response = call.execute();
            if (response == null) {
                throw new NullPointerException();
            }

            if (response.isSuccessful()) {
                Log.e("播放进度", "上传成功");
            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
