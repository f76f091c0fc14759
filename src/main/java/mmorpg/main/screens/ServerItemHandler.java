package mmorpg.main.screens;

import game.protocol.GameMessages;

/**
 * Handles server messages of the type given at construction and hands their item payload to the
 * payment screen.
 */
class ServerItemHandler extends PacketDispatcher.PacketHandler {
    final PaymentScreen screen;

    ServerItemHandler(PaymentScreen screen, GameMessages.ServerMessage.Type messageType) {
        super(messageType);
        this.screen = screen;
    }

    @Override
    void handle(GameMessages.ServerMessage message) {
        PaymentScreen.access$1200(screen, message.getItem());
    }
}
