/*
 * A lazily built singleton that forwards log text and JSON, the latter as its toString, to
 * LogClient under a tag made from the player version. init must come first: it stores the context,
 * sets the tag and queues a LogSetupTask on the shared pool, which fetchLocalDns also uses for its
 * LocalDnsFetcher.
 */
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

public class LogReporter {
    public static LogReporter instance;
    public Context context;
    public String logTag;
    /**
     * Shared by the LogSetupTask and the LocalDnsFetcher fetches; at most two run at once.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Never cleared, so every later init takes the restart path.
     */
    public boolean initialized = false;

    /**
     * Lazily created once under the class lock.
     */
    public static LogReporter getInstance() {
        synchronized (LogReporter.class) {
            if (instance == null) {
                instance = new LogReporter();
            }
            return instance;
        }
    }

    public void init(Context context, Handler handler, String version) {
        // After the first call, later calls only restart LogClient; their context, handler and
        // version are ignored.
        if (initialized) {
            LogClient.getInstance().start();
            return;
        }

        this.context = context;
        this.logTag = buildLogTag(version);

        // Queued rather than run here, so init returns while the setup task may still be waiting
        // on the pool.
        executor.execute(new LogSetupTask(handler, this.context));
        initialized = true;
    }

    public void fetchLocalDns(Handler handler) {
        if(executor != null) {
            executor.execute(new LocalDnsFetcher(handler));
        }
    }

    public void put(String logString) {
        // A null is dropped before LogClient is reached, and any exception from LogClient is
        // printed and swallowed, so callers see no exception from logging.
        if (logString == null)
            return;
        try {
            // logTag stays null until the first init, or when version was null.
            LogClient.getInstance().put(logString, logTag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void put(JSONObject logJson) {
        if (logJson == null)
            return;
        try {
            LogClient.getInstance().put(logJson.toString(), logTag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isInstant goes straight through; the other two puts call LogClient's two-argument form
     * instead.
     */
    public void put(JSONObject logJson, boolean isInstant) {
        if (logJson == null)
            return;
        try {
            LogClient.getInstance().put(logJson.toString(), logTag, isInstant);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the log tag by dropping the dots, so "2.1.0" gives "ksyplayer_android_210". A null
     * version gives a null tag.
     */
    private String buildLogTag(String version) {
        if (version == null) {
            return null;
        }
        StringBuffer logTagBuff = new StringBuffer();
        // split takes a regex, so the dot is escaped; "3.0" gives "30", and a version without dots
        // is appended whole.
        String[] versionTokens = version.split("\\.");
        logTagBuff.append("ksyplayer_android_");
        for (int i = 0; i < versionTokens.length; i++) {
            logTagBuff.append(versionTokens[i]);
        }
        return logTagBuff.toString();
    }
}
