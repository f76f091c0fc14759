package mmorpg.main.screens;

import game.protocol.ModernProtocol;

class CoinsPaymentsHandler extends PacketDispatcher.PacketHandler {
    final CoinsPaymentsScreen screen;

    CoinsPaymentsHandler(CoinsPaymentsScreen screen, ModernProtocol.Response.Type type) {
        super(type);
        this.screen = screen;
    }

    @Override
    void handle(ModernProtocol.Response response) {
        this.screen.onPaymentResponse(response.getPayments());
    }
}
