package com.ksyun.media.player.d;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

/**
 * Stand-in for the KSY player SDK's log setup task, run once by LogReporter on its pool: starts
 * LogClient, which then takes the player's logs.
 **/
public class LogSetupTask implements Runnable {

    public Handler handler;
    public Context context;

    public LogSetupTask(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        LogClient.getInstance().start();
    }
}
