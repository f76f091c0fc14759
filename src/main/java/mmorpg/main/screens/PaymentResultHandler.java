/*
 * One-shot PacketDispatcher handler that passes the item field of the matching reply to
 * PaymentScreen's static handlePaymentResult.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Handles server messages of the type given at construction and hands their item payload to the
 * payment screen.
 */
class PaymentResultHandler extends PacketDispatcher.PacketHandler {
    final PaymentScreen screen;

    PaymentResultHandler(PaymentScreen screen, ModernProtocol.ServerMessage.Type messageType) {
        // The type chooses which reply the dispatcher hands here, and the handler is removed after
        // one reply, so each purchase request needs a new handler registered.
        super(messageType);
        this.screen = screen;
    }

    @Override
    void handle(ModernProtocol.ServerMessage message) {
        PaymentScreen.handlePaymentResult(screen, message.getItem());
    }
}
