package mmorpg.main.screens;

import game.protocol.ModernProtocol;
import game.protocol.Rankings;

class RankingsPaymentHandler extends PacketDispatcher.PacketHandler {
  final RankingsScreen screen;
  /**
   * The request captured when this handler was made is passed back with its reply.
   */
  final Rankings.Request request;

  RankingsPaymentHandler(
    RankingsScreen rankingsScreen, ModernProtocol.ServerMessage.Type type, Rankings.Request last) {
    super(type);
    screen = rankingsScreen;
    request = last;
  }

  @Override
  void handle(ModernProtocol.ServerMessage packet) {
    // The screen gets the reply paired with this handler's own request, not a newer one.
    screen.onRankingsResponse(request, packet.getRankingsResponse());
  }
}
