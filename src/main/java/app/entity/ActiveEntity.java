package app.entity;

import app.game.util.Language;
import game.data.actor.Actors;
import game.protocol.GameMessages;
import game.types.player.Lights;

import com.badlogic.gdx.graphics.Color;

public class ActiveEntity extends MovableEntity {
  static final Color NORMAL = Color.valueOf("0ab40aff");
  private static final Color FLAGGED = Color.valueOf("ba68c8ff");

  private final Actors.Actor item;
  private final int tier;

  /**
   * Level and tier come from the actor part of the message, not from the cached actor data.
   */
  public ActiveEntity(GameMessages.Entity data, Actors.Actor item) {
    super(data, data.getMonster().getLevel());
    tier = data.getMonster().getTier();
    this.item = item;
  }

  @Override
  public String label(Language lang) {
    return lang.localize(item.getName());
  }

  @Override
  public Color getColor() {
    return item.getSpecial() ?
      FLAGGED :
      NORMAL;
  }

  public Lights.Light getDetail() {
    // Null when the actor has no light, so callers must check.
    return item.hasLight() ?
      item.getLight() :
      null;
  }

  public int getCount() {
    return item.getCount();
  }

  public int getTier() {
    return tier;
  }

  public boolean isFlagged() {
    return item.getFlagged();
  }

  @Override
  protected float baseSpeed() {
    // Actor speed is divided by 1000, so 250 gives a base of 0.25.
    return item.getSpeed() / 1000f;
  }
}
