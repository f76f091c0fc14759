/*
 * Drives PingScheduler over a LegacyGameClient by sending pings as LegacyClientMessages with a
 * latency report and counting a reply only when it is the next unread server message.
 */
package app.net;

import game.protocol.Build;
import game.protocol.GameMessages;

public class LegacyClientPing extends PingScheduler {

    private final LegacyGameClient client;

    public LegacyClientPing(LegacyGameClient client) {
        super();
        this.client = client;
    }

    @Override
    protected void sendPing(Build.LatencyReport latencyReport) {
        client.sendMessage(
                GameMessages.LegacyClientMessage.newBuilder()
                        .setLatencyReport(latencyReport)
                        .build()
        );
    }

    @Override
    protected boolean checkResponse() {
        GameMessages.LegacyServerMessage msg = client.peekMessage();
        // Only the head is inspected, and only a latency report is consumed, so other legacy
        // messages remain queued for their readers.
        if (msg != null && msg.hasLatencyReport()) {
            client.pollMessage();
            return true;
        } else {
            return false;
        }
    }
}
