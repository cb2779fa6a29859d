package com.ksyun.media.player.d;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

/**
 * Stand-in for the KSY player SDK's log setup task, run once by c_2 on its pool: starts
 * LogClient, which then takes the player's logs.
 **/
public class a_2 implements Runnable {

    public Handler a;
    public Context b;

    public a_2(Handler handler, Context context) {
        this.a = handler;
        this.b = context;
    }

    @Override
    public void run() {
        LogClient.getInstance().start();
    }
}
