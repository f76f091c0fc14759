/*
 * Routes a server message of the type given at construction to a CoinsPaymentsScreen, passing only
 * its payments part to onPaymentResponse.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

class CoinsPaymentsHandler extends PacketDispatcher.PacketHandler {
    final CoinsPaymentsScreen screen;

    CoinsPaymentsHandler(CoinsPaymentsScreen screen, ModernProtocol.ServerMessage.Type type) {
        super(type);
        this.screen = screen;
    }

    @Override
    void handle(ModernProtocol.ServerMessage response) {
        this.screen.onPaymentResponse(response.getPayments());
    }
}
