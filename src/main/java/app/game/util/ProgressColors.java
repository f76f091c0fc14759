/*
 * Holds stat formulas and a color scale for progress bars. Max mana and base health grow linearly
 * with level at a rate set by the hero kind. Max health comes from the entity itself when it is an
 * ActiveEntity and from the base formula otherwise. The color scale maps a fraction to five fixed
 * colors.
 */
package app.game.util;

import game.types.player.Titles;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import com.badlogic.gdx.graphics.Color;

public class ProgressColors {
    static final Color fullColor = Color.valueOf("2a673dff");
    static final Color highColor = Color.valueOf("22b142ff");
    static final Color mediumColor = Color.YELLOW;
    static final Color lowColor = Color.RED;
    static final Color emptyColor = Color.GRAY;


    /**
     * Example: a level 10 mage or alchemist gets 300 mana, a hunter 150, and a warrior or
     * berserker 50; any other kind gets 0.
     */
    public static int getMaxMana(int level, Titles.Title.Type heroKind) {
        switch (heroKind) {
            case MAGE:
            case ALCHEMIST:
                return level * 30;
            case HUNTER:
                return level * 15;
            case WARRIOR:
            case BERSERKER:
                return level * 5;
            default:
                return 0;
        }    }

    public static int getMaxHealth(MovableEntity entity) {
        if(entity instanceof ActiveEntity) {
            return ((ActiveEntity) entity).getMaxHealth();
        } else {
            // Any entity that is not an ActiveEntity is cast to ColorEntity, so it must be one or
            // the cast throws ClassCastException.
            ColorEntity character = (ColorEntity) entity;
            return getBaseHealth(character.getLevel(), character.getVocation());
        }
    }

    /**
     * Every kind starts at 150. At level 20 a mage gets 250, a hunter 350 and a warrior 450.
     */
    public static int getBaseHealth(int level, Titles.Title.Type heroKind) {
        switch (heroKind) {
            case MAGE:
            case ALCHEMIST: return 150 + level * 5;
            case HUNTER:
            case BERSERKER: return 150 + level * 10;
            case WARRIOR: return 150 + level * 15;
            default: return 150;
        }
    }

    public static Color getProgressColor(float progress) {
        // Only exactly 1 counts as full, so values above 1 fall to high. The other bounds are
        // exclusive: 0.6 is medium and 0.05 is empty. NaN fails every test and is also empty.
        if (progress == 1f) {
            return fullColor;
        } else if (progress > 0.6f) {
            return highColor;
        } else if (progress > 0.3f) {
            return mediumColor;
        } else if (progress > 0.05f) {
            return lowColor;
        } else {
            return emptyColor;
        }
    }
}
