package app.entity;

import app.game.util.Clock;
import game.protocol.GameMessages;

public class Snapshot {
  private final GameMessages.TradeOffer source;
  private final long time;

  public Snapshot(GameMessages.TradeOffer source) {
    this(source, new Clock());
  }

  /**
   * Time comes from the given clock when the snapshot is created, not from the update itself.
   */
  public Snapshot(GameMessages.TradeOffer source, Clock clock) {
    this.source = source;
    this.time = clock.getCurrentTimeMillis();
  }

  public GameMessages.TradeOffer getSource() {
    return source;
  }

  public long getTime() {
    return time;
  }
}
