package game.protocol;

public enum PayloadCase implements b.a.a.ga.a_2 {
  TELEPORT_POSITION(2),
  SPELL_ID(3),
  MONSTER_ID(4),
  ITEM_ID(5),
  EXPERIENCE(6),
  GOLD(7),
  PLAYER_NAME(8),
  START_EVENT(9),
  /**
   * Number 0 is declared last, so ordinal and number differ: ordinal 8, number 0.
   */
  PAYLOAD_NOT_SET(0);

  private final int number;

  private PayloadCase(int number) {
    this.number = number;
  }

  @Override
  public int b() {
    return this.number;
  }
}
