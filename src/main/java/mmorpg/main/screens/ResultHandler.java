package mmorpg.main.screens;

import game.protocol.ModernProtocol.Packet;
import game.protocol.ModernProtocol.Packet.PacketType;

/**
 * Passes the list result of a reply of the registered type to ServersScreen through access$000.
 */
class ResultHandler extends PacketDispatcher.PacketHandler {
    final ServersScreen owner;

    ResultHandler(ServersScreen owner, PacketType responseType) {
        super(responseType);
        this.owner = owner;
    }

    @Override
    void handle(Packet response) {
        ServersScreen.access$000(owner, response.getListResult());
    }
}
