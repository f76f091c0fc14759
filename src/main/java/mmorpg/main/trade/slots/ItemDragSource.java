/*
 * Makes a grid slot draggable. When a drag starts, it asks the owning ItemGrid for a payload that
 * carries the slot and an image of its item, positions that image relative to the pointer, and
 * returns the payload.
 */
package mmorpg.main.trade.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;

class ItemDragSource extends DragAndDrop.Source {
    final ItemGrid grid;
    final ItemSlot slot;
    final DragAndDrop dragAndDrop;

    ItemDragSource(ItemGrid grid, Actor actor, ItemSlot slot, DragAndDrop dragAndDrop) {
            super(actor);
            this.grid = grid;
            this.slot = slot;
            this.dragAndDrop = dragAndDrop;
    }

    @Override
    public DragAndDrop.Payload dragStart(InputEvent touchEvent, float startX, float startY, int pointer) {
        DragAndDrop.Payload payload = grid.createPayload(slot);
        Actor dragActor = payload.getDragActor();
        // Offsets the drag image by half its width and minus half its height. For a 32 by 32 image
        // this passes (16, -16).
        dragAndDrop.setDragActorPosition(dragActor.getWidth() / 2.0F, -dragActor.getHeight() / 2.0F);
        return payload;
    }
}
