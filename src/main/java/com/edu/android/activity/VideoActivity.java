package com.edu.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import c.a.x;

import com.edu.android.R;
import com.edu.android.base.MainApp;
import com.edu.android.view.LivePlayer;

import app.common.ViewIds;
import app.base.CoroutineActivity;
import app.edu.common.helper.DialogHelper;
import app.exercise.state.BlankState;
import app.exercise.state.StateHolder;

import d.e.a.f_2;

import j.a.a.c_2;
import j.a.a.m;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends CoroutineActivity {

    public ArrayList<String> urls = new ArrayList<>();
    public int playIndex;
    public int playerState;
    public String title = "";
    public f_2 proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);

        c_2.d().b(this);
        ArrayList<String> autoUrls = getIntent().getStringArrayListExtra("urls");
        urls = autoUrls;
        playerState = getIntent().getIntExtra("state", 0);

        String target = getIntent().getStringExtra("title");
        title = target ;


        proxy = MainApp.companion.getProxyNotNull();
        this.initPlayer();
    }


    public final void initPlayer() {

        ((ImageView) this.findCachedView(ViewIds.back_img)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        if (this.playerState == 2) {
            ((LivePlayer) this.findCachedView(ViewIds.videoplayer)).a(urls.get(0), title, 0);
        }

        ((LivePlayer) this.findCachedView(ViewIds.videoplayer)).l.performClick();
    }

    @Override
    public void onBackPressed()
    {
        if(x.A()) return;
        super.onBackPressed();
    }

    @Override
    public  void onPause()
    {
        super.onPause();
        DialogHelper.instance.release();
        x.B();
    }

    @Override
    public  void onDestroy()
    {
        super.onDestroy();
        c_2.d().c(this);

    }

    @m(threadMode = ThreadMode.MAIN)
    public void changeUrl( StateHolder event) {

        // only advance while a next url exists
        if (playIndex + 1 < urls.size()) {
            ++playIndex;
            if (VideoActivity.this.playerState == 2) {
              final String currentUrl = proxy.d(urls.get(playIndex));
                LivePlayer player = (LivePlayer) VideoActivity.this.findCachedView(ViewIds.videoplayer);
                player.a(currentUrl, this.title, 0);
            }
            ((LivePlayer) VideoActivity.this.findCachedView(ViewIds.videoplayer)).l.performClick();
        }

    }
    @m(threadMode = ThreadMode.MAIN)
    public void handlerState(BlankState event) {
        finish();
    }
    public HashMap viewCache;

    public View findCachedView(int id) {
        if (this.viewCache  == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
