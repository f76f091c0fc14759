/*
 * Measures round-trip latency with periodic pings. A caller runs tick repeatedly, and subclasses
 * send the ping and report whether a reply has arrived. The latest measured latency is carried in
 * each new ping.
 */
package app.net;

import app.game.util.Clock;
import game.protocol.Build;

public abstract class PingScheduler {

    private long latency, lastPingTime;
    private final Clock clock = new Clock();

    PingScheduler() {
    }

    public long getLatency() {
        return latency;
    }

    public void tick() {
        long time = clock.getCurrentTimeMillis();

        if (checkResponse()) {
            // Latency is the time since the last ping went out; for example, a ping sent at 20000
            // and a reply seen by a tick at 20150 give 150, so precision depends on how often tick
            // runs.
            latency = time - lastPingTime;
        }

        // At most one ping goes out per 10_000 clock units; lastPingTime starts at 0, so the first
        // ping is sent on the first tick whose time reaches 10_000.
        if (time - lastPingTime < 10_000) return;
        sendPing(
                Build.LatencyReport.newBuilder()
                        .setLatency(latency)
                        .build()
        );
        lastPingTime = time;
    }

    protected abstract void sendPing(Build.LatencyReport latencyReport);

    /**
     * @return true if the server sent a ping back
     */
    protected abstract boolean checkResponse();

}
