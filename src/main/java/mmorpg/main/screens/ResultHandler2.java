package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Passes the result of a packet of the registered type to AccountRecoveryDialog's result callback.
 */
class ResultHandler2 extends PacketDispatcher.PacketHandler {
    final AccountRecoveryDialog owner;

    ResultHandler2(AccountRecoveryDialog dialog, ModernProtocol.ServerMessage.Type type) {
        super(type);
        owner = dialog;
    }

    @Override
    void handle(ModernProtocol.ServerMessage p) {
        AccountRecoveryDialog.access$1100(owner, p.getResult());
    }
}
