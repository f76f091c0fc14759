/*
 * Drives PingScheduler over a GameClient by sending pings as ClientMessages that carry a latency
 * report and counting a reply only when it is the next unread server message.
 */
package app.net;

import game.protocol.Build;
import game.protocol.ModernProtocol;

public class ClientPing extends PingScheduler {

    private final GameClient client;

    public ClientPing(GameClient client) {
        super();
        this.client = client;
    }

    @Override
    protected void sendPing(Build.LatencyReport latencyReport) {
        client.sendMessage(
                ModernProtocol.ClientMessage.newBuilder()
                        .setLatencyReport(latencyReport)
                        .build()
        );
    }

    @Override
    protected boolean checkResponse() {
        ModernProtocol.ServerMessage msg = client.peekMessage();
        // Only the head is checked, and only a latency report is removed, so other messages stay
        // queued for their readers.
        if (msg != null && msg.hasLatencyReport()) {
            client.pollMessage();
            return true;
        } else {
            return false;
        }
    }
}
