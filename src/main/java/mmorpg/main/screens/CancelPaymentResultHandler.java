/*
 * The message type goes to the PacketHandler base class. handle reads only the cancel-payment
 * result field of the incoming message and calls handleCancelResult on the screen.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Hands the cancel-payment reply of the registered type to the payment status screen.
 */
class CancelPaymentResultHandler extends PacketDispatcher.PacketHandler {
    final PaymentStatusScreen screen;

    CancelPaymentResultHandler(PaymentStatusScreen screen, ModernProtocol.ServerMessage.Type type) {
        super(type);
        this.screen = screen;
    }

    @Override
    void handle(ModernProtocol.ServerMessage message) {
        screen.handleCancelResult(message.getCancelPaymentResult());
    }
}
