package com.ksy.statlibrary.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the KSY stat library's LogClient (com.ksy.statlibrary.log), a log uploader whose
 * server is not here: each log goes to android.util.Log under its tag instead. Logs put before
 * start() wait for it, except instant ones.
 */
public class LogClient {
    private static LogClient instance;
    private final List<String[]> waiting = new ArrayList<>();
    private boolean started;

    public static synchronized LogClient getInstance() {
        if (instance == null) {
            instance = new LogClient();
        }
        return instance;
    }

    public synchronized void start() {
        started = true;
        for (String[] log : waiting) {
            Log.i(log[1], log[0]);
        }
        waiting.clear();
    }

    public void put(String log, String tag) {
        put(log, tag, false);
    }

    public synchronized void put(String log, String tag, boolean instant) {
        if (started || instant) {
            Log.i(tag, log);
        } else {
            waiting.add(new String[] {log, tag});
        }
    }
}
