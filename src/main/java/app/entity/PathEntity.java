package app.entity;

import c.c.a.c.progress.ProgressCounter;

public class PathEntity extends ProgressCounter {
  private final ArcEntity segment;

  /**
   * delay goes to the progress counter; the arc is only kept for callers to read.
   */
  public PathEntity(float delay, ArcEntity segment) {
    super(delay);
    this.segment = segment;
  }

  public ArcEntity getSegment() {
    return segment;
  }
}
