/*
 * One-shot PacketDispatcher handler for the reply to an account recovery request.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Passes the result of a packet of the registered type to AccountRecoveryScreen's result callback.
 */
class RecoveryRequestResultHandler extends PacketDispatcher.PacketHandler {
    final AccountRecoveryScreen owner;

    RecoveryRequestResultHandler(AccountRecoveryScreen dialog, ModernProtocol.ServerMessage.Type type) {
        // The type decides which reply reaches this handler; the dispatcher drops it after one
        // reply, so each request needs a new one.
        super(type);
        owner = dialog;
    }

    @Override
    void handle(ModernProtocol.ServerMessage p) {
        owner.showResult(p.getResult());
    }
}
