package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Passes the result of a packet of the registered type to AccountRecoveryScreen's result callback.
 */
class ResultHandler2 extends PacketDispatcher.PacketHandler {
    final AccountRecoveryScreen owner;

    ResultHandler2(AccountRecoveryScreen dialog, ModernProtocol.ServerMessage.Type type) {
        super(type);
        owner = dialog;
    }

    @Override
    void handle(ModernProtocol.ServerMessage p) {
        owner.showResult(p.getResult());
    }
}
