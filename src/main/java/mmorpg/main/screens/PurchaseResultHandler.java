/*
 * Handler bound to one server message type; it passes each matching response's result to
 * handlePurchaseResult.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

class PurchaseResultHandler extends PacketDispatcher.PacketHandler {
    final BuyPremiumScreen screen;

    PurchaseResultHandler(BuyPremiumScreen buyPremiumScreen, ModernProtocol.ServerMessage.Type type) {
        super(type);
        this.screen = buyPremiumScreen;
    }

    @Override
    void handle(ModernProtocol.ServerMessage response) {
        screen.handlePurchaseResult(response.getResult());
    }
}
