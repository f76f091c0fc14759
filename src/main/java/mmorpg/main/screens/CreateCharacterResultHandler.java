/*
 * PacketDispatcher handler for the reply type given at construction. It takes the
 * CreateCharacterResult out of the server message and hands it to
 * NewCharacterScreen.showCreateResult.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol.ServerMessage;
import game.protocol.ModernProtocol.ServerMessage.Type;

class CreateCharacterResultHandler extends PacketDispatcher.PacketHandler {
    final NewCharacterScreen owner;

    CreateCharacterResultHandler(NewCharacterScreen owner, Type responseType) {
        super(responseType);
        this.owner = owner;
    }

    @Override
    void handle(ServerMessage response) {
        owner.showCreateResult(response.getCreateResult());
    }
}
