/*
 * Callback through which a panel reacts to a tapped outfit entry and receives the Shapes.Shape
 * that was tapped.
 */
package mmorpg.main.hud;

import game.data.shape.Shapes;

/**
 * A panel of outfit entries that is told when one is tapped (a long press shows its details
 * instead), through TouchUpListener.
 */
interface ContextPanel {

    void onEntryTouched(Shapes.Shape entry);
}
