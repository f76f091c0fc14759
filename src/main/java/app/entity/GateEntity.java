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

  /**
   * Starts this gate the given time short of its end, so a fade that turns keeps its level.
   */
  public void setGap(float gap) {
    progress = target - gap;
  }

  public Side getSide() {
    return side;
  }

  public enum Side {
    IN,
    OUT
  }
}
