package com.ksyun.media.streamer.logstats;

/**
 * Stand-in for the KSY streamer SDK's StatsLogReport (com.ksyun.media.streamer.logstats): holds
 * the listener type for the streamer's statistics log lines.
 */
public class StatsLogReport {

    public interface OnLogEventListener {

        void onLogEvent(StringBuilder singleLogContent);
    }
}
