package app.game.util;

/**
 * Mutable box for one value; holds null until setValue is called.
 */
public class Holder<T> {
  private T t;

  public T getValue() {
    return t;
  }

  public void setValue(T t) {
    this.t = t;
  }
}
