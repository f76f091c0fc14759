/*
 * Pairs a trade offer with the time in milliseconds when the snapshot was created, read from a
 * Clock that callers can supply.
 */
package app.entity;

import app.game.util.Clock;
import game.protocol.GameMessages;

public class Snapshot {
  private final GameMessages.TradeOffer offer;
  private final long time;

  public Snapshot(GameMessages.TradeOffer offer) {
    // Takes the timestamp from a new Clock.
    this(offer, new Clock());
  }

  public Snapshot(GameMessages.TradeOffer offer, Clock clock) {
    this.offer = offer;
    this.time = clock.getCurrentTimeMillis();
  }

  public GameMessages.TradeOffer getOffer() {
    return offer;
  }

  public long getTime() {
    return time;
  }
}
