/*
 * Lets a grid slot receive drops. It accepts any payload that hovers over it. On drop, it reports
 * the dragged slot and this slot to the grid's handler as a move.
 */
package mmorpg.main.trade.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

class ItemDropTarget extends DragAndDrop.Target {
    final ItemGrid grid;
    final ItemSlot slot;

    ItemDropTarget(ItemGrid grid, Actor actor, ItemSlot slot) {
            super(actor);
            this.grid = grid;
            this.slot = slot;
    }

    @Override
    public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
            return true;
    }

    @Override
    public void drop(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
            // The cast depends on ItemGrid.createPayload, which stores the source ItemSlot as the
            // payload object.
            grid.handler.onItemMoved((ItemSlot) payload.getObject(), slot);
    }
}
