package app.game.util;

/**
 * A mutable single-value box; the value stays null until setValue stores one.
 */
public class Holder<T> {
  private T value;

  public T getValue() {
    return value;
  }

  public void setValue(T value) {
    this.value = value;
  }
}
