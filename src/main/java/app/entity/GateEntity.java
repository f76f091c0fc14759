package app.entity;

import c.c.a.c.progress.ProgressCounter;

public class GateEntity extends ProgressCounter {
  private final Side side;

  public GateEntity(Side side) {
    super(.1f);
    this.side = side;
  }

  /**
   * Progress over target, flipped for OUT: a quarter of the way gives 0.25 for IN and 0.75 for
   * OUT.
   */
  public float ratio() {
    float factor = progress / target;
    if (side == Side.OUT)
      factor = 1 - factor;

    return factor;
  }

  public float gap() {
    return target - progress;
  }

  public Side getSide() {
    return side;
  }

  public enum Side {
    IN,
    OUT
  }
}
