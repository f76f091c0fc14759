/*
 * Progress counter with a fixed span of 4 that carries a piece of text.
 */
package app.entity;

import c.c.a.c.progress.ProgressCounter;

public class TextEntity extends ProgressCounter {
  private final String text;

  public TextEntity(String text) {
    super(4f);
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
