package app.entity;

import c.c.a.c.progress.ProgressCounter;

public class PathEntity extends ProgressCounter {
  private final ArcEntity segment;

  /**
   * x goes to the progress counter; the arc is only kept for callers to read.
   */
  public PathEntity(float x, ArcEntity segment) {
    super(x);
    this.segment = segment;
  }

  public ArcEntity getSegment() {
    return segment;
  }
}
