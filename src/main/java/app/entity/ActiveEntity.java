/*
 * Represents a monster entity on the map. Level and tier come from the monster part of the
 * message, while the name, color, light, health cap, animation flag and base speed are all read
 * from the actor definition passed in.
 */
package app.entity;

import app.game.util.Language;
import game.data.actor.Actors;
import game.protocol.GameMessages;
import game.types.player.Lights;

import com.badlogic.gdx.graphics.Color;

public class ActiveEntity extends MovableEntity {
  static final Color NORMAL = Color.valueOf("0ab40aff");
  private static final Color SPECIAL = Color.valueOf("ba68c8ff");

  private final Actors.Actor actor;
  private final int tier;

  public ActiveEntity(GameMessages.Entity data, Actors.Actor actor) {
    super(data, data.getMonster().getLevel());
    tier = data.getMonster().getTier();
    this.actor = actor;
  }

  @Override
  public String label(Language lang) {
    return lang.localize(actor.getName());
  }

  @Override
  public Color getColor() {
    return actor.getSpecial() ?
      SPECIAL :
      NORMAL;
  }

  public Lights.Light getLight() {
    // Yields null when the actor defines no light.
    return actor.hasLight() ?
      actor.getLight() :
      null;
  }

  public int getMaxHealth() {
    return actor.getCount();
  }

  public int getTier() {
    return tier;
  }

  public boolean isAnimated() {
    return actor.getFlagged();
  }

  @Override
  protected float baseSpeed() {
    // Scales the actor's stored speed by 1/1000, so a stored 250 gives a base speed of 0.25 before
    // effect modifiers are applied.
    return actor.getSpeed() / 1000f;
  }
}
