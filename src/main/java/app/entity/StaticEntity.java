/*
 * Represents a non-moving map entity described by a sprite definition. Its level is fixed at 0,
 * its base speed is 0 and its color is fixed, while the label is the sprite's localized name. It
 * also holds an index, starting at 0, that callers set.
 */
package app.entity;

import app.game.util.Language;
import game.data.actor.Sprites;
import game.protocol.GameMessages;

import com.badlogic.gdx.graphics.Color;

public class StaticEntity extends MovableEntity {
  public static final Color COLOR = Color.valueOf("dec913ff");

  private final Sprites.Sprite source;
  private int index;

  public StaticEntity(GameMessages.Entity data, Sprites.Sprite source) {
    super(data, 0);
    this.source = source;
  }

  @Override
  public String label(Language lang) {
    return lang.localize(source.getName());
  }

  @Override
  public Color getColor() {
    return COLOR;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public int getSpriteId() {
    return source.getId();
  }

  public Sprites.Sprite getSource() {
    return source;
  }

  public int getIndex() {
    return index;
  }

  @Override
  protected float baseSpeed() {
    // A base speed of zero makes MovableEntity.getSpeed return its 0.1 floor.
    return 0;
  }
}
