/*
 * PacketHandler for ChangeNameScreen. The response type goes to the base class, and handle reads
 * the change-name response field of the incoming message and calls the screen's handleResponse
 * with it.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol.ServerMessage;

/**
 * Passes the change-name part of a server message of the registered type to the owner.
 */
class ChangeNameResponseHandler extends PacketDispatcher.PacketHandler {
	final ChangeNameScreen owner;

	ChangeNameResponseHandler(final ChangeNameScreen screen, final ServerMessage.Type responseType) {
		super(responseType);
		this.owner = screen;
	}

	@Override
	void handle(final ServerMessage response) {
		this.owner.handleResponse(response.getChangeNameResponse());
	}
}
