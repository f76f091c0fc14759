/*
 * Routes a server packet of the given type to the rankings screen, passing the rankings response
 * together with the request captured at construction, so the screen receives both.
 */
package mmorpg.main.screens;

import game.protocol.ModernProtocol;
import app.rpc.messages.RankingsProtos.RankingsRequest;

class RankingsResponseHandler extends PacketDispatcher.PacketHandler {
  final RankingsScreen screen;
  final RankingsRequest request;

  RankingsResponseHandler(
    RankingsScreen rankingsScreen, ModernProtocol.ServerMessage.Type type, RankingsRequest last) {
    super(type);
    screen = rankingsScreen;
    request = last;
  }

  @Override
  void handle(ModernProtocol.ServerMessage packet) {
    screen.onRankingsResponse(request, packet.getRankingsResponse());
  }
}
