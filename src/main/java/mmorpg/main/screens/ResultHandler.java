package mmorpg.main.screens;

import game.protocol.ModernProtocol.ServerMessage;
import game.protocol.ModernProtocol.ServerMessage.Type;

/**
 * Passes the list result of a reply of the registered type to ServersScreen through handleListResult.
 */
class ResultHandler extends PacketDispatcher.PacketHandler {
    final ServersScreen owner;

    ResultHandler(ServersScreen owner, Type responseType) {
        super(responseType);
        this.owner = owner;
    }

    @Override
    void handle(ServerMessage response) {
        ServersScreen.handleListResult(owner, response.getListResult());
    }
}
