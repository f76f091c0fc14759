/*
 * Progress counter whose span is 2 or 1 depending on the factory used; ratio gives progress as a
 * fraction of that span, for example 0.5 of 2 is 0.25.
 */
package app.entity;

import c.c.a.c.progress.ProgressCounter;

public class ScaleEntity extends ProgressCounter {
  private ScaleEntity(float x) {
    super(x);
  }

  public static ScaleEntity doubled() {
    return new ScaleEntity(2);
  }

  public static ScaleEntity unit() {
    return new ScaleEntity(1);
  }

  public float ratio() {
    return progress / target;
  }
}
