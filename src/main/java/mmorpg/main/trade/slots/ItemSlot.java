/*
 * Holds one cell's item, which may be null, and its index, and builds the cell's Stack. The stack
 * is a background, then a placeholder or the item image with a count label, then the invalid and
 * selection overlays. Selection and validity exist only as overlay visibility, so createActor must
 * run before isSelected, isUsable, setValid or setSelected.
 */
package mmorpg.main.trade.slots;

import app.assets.UiAssets;
import game.protocol.ItemMessages;
import app.resource.TextureRegionCache;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ItemSlot {
    private Stack stack;
    private Image invalidOverlay;
    private Image selectionOverlay;
    private final ItemMessages.Item item;
    private final int index;

    ItemSlot(ItemMessages.Item item, int index) {
        this.item = item;
        this.index = index;
    }

    // build the slot actor and add the invalid and selection overlays
    public Actor createActor(UiAssets assets, TextureRegionCache textures, TextureRegion placeholder) {
        // The overlays are added after the content so they draw above it.
        stack = buildStack(assets, textures, placeholder);

        // overlays are hidden by default
        invalidOverlay = new Image(assets.getSkin().getPatch("item_slot_invalid"));
        invalidOverlay.setVisible(false);
        stack.add(invalidOverlay);

        selectionOverlay = new Image(assets.getSkin().getPatch("item_slot_selection"));
        selectionOverlay.setVisible(false);
        stack.add(selectionOverlay);
        return stack;
    }

    public ItemMessages.Item getItem() {
        return item;
    }

    public Actor getActor() {
        return stack;
    }

    public boolean isSelected() {
        return selectionOverlay.isVisible();
    }

    public boolean isUsable() {
        return !invalidOverlay.isVisible();
    }

    void setValid(boolean valid) {
        invalidOverlay.setVisible(!valid);
    }

    // build the slot background with either a placeholder or the item image and its count
    private Stack buildStack(UiAssets assets, TextureRegionCache textures, TextureRegion placeholder) {
        Stack stack = new Stack();

        // slot background
        stack.add(new Image(assets.getSkin().getRegion("item_slot")));

        if (item == null) {
            // Without a placeholder, an empty slot shows only its background.
            if (placeholder != null) {
                // placeholder image for an empty slot
                Actor emptyImage = new Image(placeholder);
                emptyImage.setName("emptyImage");
                stack.add(wrapPlain(emptyImage));
            }

            return stack;
        }

        // add item according to texture
        TextureRegion region = textures.getRegion(Integer.toString(item.getTypeId()));
        stack.add(wrapPlain(new Image(region)));

        // count label, empty for a single item
        String countText = item.getCount() != 1 ? Integer.toString(item.getCount()) : "";
        Actor countLabel = new Label(countText, assets.getSkin(), "default");
        countLabel.setName("countLabel");
        stack.add(wrapCountLabel(countLabel));
        return stack;
    }

    public int getIndex() {
        return index;
    }

    void setSelected(boolean selected) {
        selectionOverlay.setVisible(selected);
    }

    private Table wrapPlain(Actor actor) {
        Table table = new Table();
        table.add(actor);
        return table;
    }

    private Table wrapCountLabel(Actor actor) {
        Table table = new Table();
        // Anchors the label to the bottom-right corner. The negative padding pushes it 7 units
        // past the bottom edge.
        table.add(actor).expand().bottom().right().padBottom(-7.0F).padRight(2.0F);
        return table;
    }
}
