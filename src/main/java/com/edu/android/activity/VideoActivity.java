/*
 * Full-screen player that plays a list of URLs from its intent through the shared local caching
 * proxy. It advances to the next URL on each StateHolder event and closes on a BlankState event,
 * both received through EventBus on the main thread. onCreate reads the "urls", "state" and
 * "title" extras and takes the proxy from MainApp before initPlayer starts the first item.
 * playIndex records which URL is current and is shared between initPlayer and changeUrl.
 */
package com.edu.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.jzvd.Jzvd;

import com.edu.android.R;
import com.edu.android.base.MainApp;
import com.edu.android.view.LivePlayer;

import app.common.ViewIds;
import app.base.CoroutineActivity;
import app.common.dialog.DialogHelper;
import app.exercise.state.BlankState;
import app.exercise.state.StateHolder;

import com.danikula.videocache.HttpProxyCacheServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends CoroutineActivity {

    public ArrayList<String> urls = new ArrayList<>();
    public int playIndex;
    public int playerState;
    public String title = "";
    public HttpProxyCacheServer proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws when the
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        // Registration lasts until onDestroy, so events that arrive while the activity is paused
        // are still handled.
        EventBus.getDefault().register(this);
        // If the "urls" extra is absent this is null, and the later urls.get or urls.size calls
        // throw.
        urls = getIntent().getStringArrayListExtra("urls");
        playerState = getIntent().getIntExtra("state", 0);

        title = getIntent().getStringExtra("title");


        // Throws if MainApp has not yet created the proxy.
        proxy = MainApp.companion.getProxyNotNull();
        this.initPlayer();
    }


    public final void initPlayer() {

        this.findCachedView(ViewIds.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        // Only state 2 loads a source, the first URL through the proxy; for any other state start
        // is pressed on whatever the player already holds.
        if (this.playerState == 2) {
            ((LivePlayer) this.findCachedView(ViewIds.videoplayer)).setUp(proxy.getProxyUrl(urls.get(0)), title, 0);
        }

        ((LivePlayer) this.findCachedView(ViewIds.videoplayer)).startButton.performClick();
    }

    @Override
    public void onBackPressed()
    {
        // When the player consumes the back press, the activity stays open.
        if(Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    public  void onPause()
    {
        super.onPause();
        DialogHelper.Companion.dismissLoading();
        // Releasing every player on pause stops playback from going on after the screen is left.
        Jzvd.releaseAllVideos();
    }

    @Override
    public  void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Advances only while a next URL exists: with 3 URLs playIndex goes 0 to 1 to 2, then 2 + 1 <
     * 3 fails and later events do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeUrl( StateHolder event) {

        // only advance while a next url exists
        if (playIndex + 1 < urls.size()) {
            ++playIndex;
            if (VideoActivity.this.playerState == 2) {
              final String currentUrl = proxy.getProxyUrl(urls.get(playIndex));
                LivePlayer player = (LivePlayer) VideoActivity.this.findCachedView(ViewIds.videoplayer);
                player.setUp(currentUrl, this.title, 0);
            }
            ((LivePlayer) VideoActivity.this.findCachedView(ViewIds.videoplayer)).startButton.performClick();
        }

    }
    /**
     * Closes the player when a BlankState event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerState(BlankState event) {
        finish();
    }
    public HashMap<Integer, View> viewCache;

    /**
     * The same lazily created id-to-view cache as ReportActivity, with the same repeat lookup for
     * ids that resolve to null.
     */
    public View findCachedView(int id) {
        if (this.viewCache  == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
