package mmorpg.main.screens;

import game.protocol.ModernProtocol.Packet;
import game.protocol.ModernProtocol.Packet.PacketType;

/**
 * Forwards the create result of a CREATE_PLAYER reply to NewCharacterScreen.showCreateResult.
 */
class CreateCharacterResultHandler extends PacketDispatcher.PacketHandler {
    final NewCharacterScreen owner;

    CreateCharacterResultHandler(NewCharacterScreen owner, PacketType responseType) {
        super(responseType);
        this.owner = owner;
    }

    @Override
    void handle(Packet response) {
        owner.showCreateResult(response.getCreateResult());
    }
}
