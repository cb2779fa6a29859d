package com.ksyun.media.player.d;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Hands player logs to LogClient.
 *
 **/

public class c_2 {
    public static c_2 a;
    public Context c;
    public String e;
    /**
     * Shared by the a_2 task and the b_2 fetches; at most two run at once.
     */
    public ExecutorService b = Executors.newFixedThreadPool(2);

    public boolean d = false;

    /**
     * Lazily created once under the class lock.
     */
    public static c_2 a() {
        synchronized (c_2.class) {
            if (a == null) {
                a = new c_2();
            }
            return a;
        }
    }

    public void a(Context context, Handler handler, String version) {
        // After the first call, later calls only restart LogClient; their context, handler and
        // version are ignored.
        if (d) {
            LogClient.getInstance().start();
            return;
        }

        this.c = context;
        this.e = b(version);

        b.execute(new a_2(handler, this.c));
        d = true;
    }

    public void a(Handler handler) {
        if(b != null) {
            b.execute(new b_2(handler));
        }
    }

    public void a(String logString) {
        if (logString == null)
            return;
        try {
            // e stays null until the first init, or when version was null.
            LogClient.getInstance().put(logString, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void a(JSONObject logJson) {
        if (logJson == null)
            return;
        try {
            LogClient.getInstance().put(logJson.toString(), e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void a(JSONObject logJson, boolean isInstant) {
        if (logJson == null)
            return;
        try {
            LogClient.getInstance().put(logJson.toString(), e, isInstant);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the log tag by dropping the dots, so "2.1.0" gives "ksyplayer_android_210". A null
     * version gives a null tag.
     */
    private String b(String version) {
        if (version == null) {
            return null;
        }
        StringBuffer logTagBuff = new StringBuffer();
        String[] versionTokens = version.split("\\.");
        logTagBuff.append("ksyplayer_android_");
        for (int i = 0; i < versionTokens.length; i++) {
            logTagBuff.append(versionTokens[i]);
        }
        return logTagBuff.toString();
    }
}
