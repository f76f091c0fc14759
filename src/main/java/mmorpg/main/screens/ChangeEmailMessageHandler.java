/*
 * Routes a server packet of the type given at construction to the change-email screen, passing
 * along only the packet's change-email response payload.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;

class ChangeEmailMessageHandler extends PacketDispatcher.PacketHandler {
  final ChangeEmailScreen screen;

  ChangeEmailMessageHandler(
    ChangeEmailScreen changeEmailScreen, ModernProtocol.ServerMessage.Type type) {
    super(type);
    screen = changeEmailScreen;
  }

  @Override
  void handle(ModernProtocol.ServerMessage packet) {
    screen.onChangeEmailResponse(packet.getChangeEmailResponse());
  }
}
