/*
 * Base for entities placed on the map. It copies id, position, role, health and effects from the
 * message, starts facing south, and leaves base speed, label and color to subclasses. getSpeed
 * combines the subclass base speed with the percentages of the increase-speed and decrease-speed
 * effects.
 */
package app.entity;

import app.game.util.Language;
import game.protocol.GameMessages;
import game.types.effect.Effects;
import game.types.player.Roles;
import game.types.world.Geometry;

import com.badlogic.gdx.graphics.Color;

import java.util.Map;
import java.util.TreeMap;

public abstract class MovableEntity {
  private final long id;
  /**
   * Keyed by effect type in a TreeMap, so there is one marker per type in enum order; a later
   * effect of the same type in the message replaces the earlier one.
   */
  private final Map<Effects.Effect.Type, Marker> effects;
  private Geometry.Position position;
  private Geometry.Heading.Direction direction;
  private Roles.Role.Type role;
  private int level;
  private int health;

  /**
   * The level is passed in by the subclass because it sits in the player or monster part of the
   * message.
   */
  public MovableEntity(GameMessages.Entity character, int level) {
    id = character.getId();
    position = character.getPosition();
    direction = Geometry.Heading.Direction.SOUTH;
    role = character.getRole();
    this.level = level;
    health = character.getHealth();
    effects = new TreeMap<>();
    for (Effects.Effect effect : character.getEffectsList())
      effects.put(effect.getType(), new Marker(effect));
  }

  public void setDirection(Geometry.Heading.Direction direction) {
    this.direction = direction;
  }

  public Roles.Role.Type getRole() {
    return role;
  }

  public Geometry.Heading.Direction getDirection() {
    return direction;
  }

  /**
   * Returns the live map, so callers that change it change this entity's effects.
   */
  public Map<Effects.Effect.Type, Marker> getMarkers() {
    return effects;
  }

  public int getLevel() {
    return level;
  }

  public long getId() {
    return id;
  }

  public float getSpeed() {
    // The multiplier is 1 minus the increase percent plus the decrease percent: a 20% increase and
    // a 10% decrease give 0.9.
    float itemSpeed = 1 -
      ratioOf(effects.get(Effects.Effect.Type.INCREASE_SPEED)) +
      ratioOf(effects.get(Effects.Effect.Type.DECREASE_SPEED));

    // Floored at 0.1: a base of 0.5 with a 90% increase gives 0.05, which is returned as 0.1.
    return Math.max(baseSpeed() * itemSpeed, 0.1f);
  }

  private float ratioOf(Marker marker) {
    // A missing effect counts as 0%.
    return marker == null ? 0 : marker.getPercent() / 100f;
  }

  protected abstract float baseSpeed();

  public Geometry.Position getPosition() {
    return position;
  }

  public void setPosition(Geometry.Position position) {
    this.position = position;
  }

  public abstract String label(Language lang);

  public abstract Color getColor();

  public void setLevel(int level) {
    this.level = level;
  }

  public int getHealth() {
    return health;
  }

  public void setHealth(int health) {
    this.health = health;
  }
}
