/*
 * Times the display of a label over a progress span of 10, localizing the label through the given
 * language on each call.
 */
package app.entity;

import c.c.a.c.progress.ProgressCounter;
import app.game.util.Language;
import game.data.content.Labels;

public class LabelEntity extends ProgressCounter {
  private final Labels.Label key;

  public LabelEntity(Labels.Label key) {
    super(10f);
    this.key = key;
  }

  public String label(Language lang) {
    return lang.localize(key);
  }
}
