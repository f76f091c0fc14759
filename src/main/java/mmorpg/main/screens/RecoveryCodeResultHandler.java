/*
 * One-shot PacketDispatcher handler that passes the result field of the matching reply to
 * RecoveryCodeScreen.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Passes the result of the response to the recovery code screen; the response type goes to the
 * base handler.
 */
class RecoveryCodeResultHandler extends PacketDispatcher.PacketHandler {
	final RecoveryCodeScreen screen;
	
	RecoveryCodeResultHandler(
			final RecoveryCodeScreen screen,
			final ModernProtocol.ServerMessage.Type type) {
		super(type);
		this.screen = screen;
	}
	
	@Override
	void handle(ModernProtocol.ServerMessage response) {
		// The result is passed on whatever its value; the handler makes no decision of its own.
		screen.showRecoveryResult(response.getResult());
	}
}
