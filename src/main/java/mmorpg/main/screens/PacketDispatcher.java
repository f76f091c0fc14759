/*
 * Matches replies of a GameClient against a queue of one-shot handlers: register appends a
 * handler, and poll drains every queued message, giving each to the oldest handler of the same
 * type and removing it. Errors come before messages: once the client reports one, poll stops
 * draining for good and returns that error a single time. For example, with handlers A(type X),
 * B(type Y), C(type X), the first X reply goes to A and the next X reply to C.
 */
package mmorpg.main.screens;

import app.net.GameClient;
import game.protocol.ModernProtocol.ServerMessage;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Hands each reply of the account connection to the first registered handler of its type, which
 * then is removed, so requests of one type are answered in the order they were sent. Screens call
 * poll() every frame; the connection's error is returned the first time only.
 */
public class PacketDispatcher {

    private final GameClient client;
    /**
     * LinkedList keeps registration order and lets the scan remove a handler through its iterator.
     */
    private final List<PacketHandler> handlers = new LinkedList<>();
    /**
     * Set on the first error and never cleared, so one dispatcher serves one connection.
     */
    private boolean errorReported;

    public PacketDispatcher(GameClient client) {
        this.client = client;
    }

    public void register(PacketHandler handler) {
        handlers.add(handler);
    }

    /**
     * Dispatches the replies received so far. A reply that no handler waits for is dropped.
     *
     * @return the connection's error when it is first seen, else null
     */
    public Exception poll() {
        // Read before any message, so after a failure no further replies are dispatched, even ones
        // already queued.
        Exception error = client.getError();
        if (error != null) {
            if (errorReported) return null;
            errorReported = true;
            return error;
        }
        // Runs until pollMessage returns null, so one call handles every queued reply in arrival
        // order.
        for (ServerMessage message = client.pollMessage(); message != null; message = client.pollMessage()) {
            for (Iterator<PacketHandler> it = handlers.iterator(); it.hasNext(); ) {
                PacketHandler handler = it.next();
                if (handler.type == message.getType()) {
                    // The handler is removed before handle runs, and the break right after it ends
                    // this iterator, so handle may call register without disturbing the scan.
                    it.remove();
                    handler.handle(message);
                    break;
                }
            }
        }
        return null;
    }

    abstract static class PacketHandler {

        /**
         * Compared with == against the message type, since both are constants of the same enum.
         */
        private final ServerMessage.Type type;

        PacketHandler(ServerMessage.Type type) {
            this.type = type;
        }

        abstract void handle(ServerMessage message);
    }
}
