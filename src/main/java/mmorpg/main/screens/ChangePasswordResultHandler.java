/*
 * PacketHandler tied to one ChangePasswordScreen. The message type is passed to the base class,
 * and handle reads the generic result field of the response and calls showResult with it.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

/**
 * Passes the result of the response to the password change screen for display.
 */
class ChangePasswordResultHandler extends PacketDispatcher.PacketHandler {
	final ChangePasswordScreen screen;
	
	ChangePasswordResultHandler(
			final ChangePasswordScreen screen,
			final ModernProtocol.ServerMessage.Type type) {
		super(type);
		this.screen = screen;
	}
	
	@Override
	void handle(final ModernProtocol.ServerMessage response) {
		screen.showResult(response.getResult());
	}
}
