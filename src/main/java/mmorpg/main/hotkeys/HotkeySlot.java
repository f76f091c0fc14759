/*
 * Builds and controls one square hotkey button: a 48 by 48 table wrapping a Stack whose layers are
 * the slot background, an optional spell or item icon, a caption in the bottom right, the key name
 * in the top left and a selection frame on top. createActor must run before any other instance
 * method except the index and binding getters, because it creates selectionImage, root and
 * captionLabel. After that, the selection frame's visibility is the selected state, highlight
 * tints the whole slot and setCaption rewrites the bottom-right text.
 */
package mmorpg.main.hotkeys;

import app.assets.UiAssets;
import app.bundle.ResourceSet;
import app.resource.TextureRegionCache;
import app.game.util.UiConstants;
import app.game.util.Palette;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import lombok.Getter;

public class HotkeySlot {

    /**
     * Tint applied to root by highlight, parsed from an RGBA hex string by Color.valueOf.
     */
    private static final Color highlightColor = Color.valueOf("ffffff99");

    @Getter
    private final int index;

    /**
     * Protocol data for this slot; its color and type values choose which icon texture, if any, is
     * shown.
     */
    @Getter
    private final app.game.protocol.data.ui.hotkey.HotkeySlot binding;
    private Image selectionImage;
    @Getter
    private Table root;
    private Label captionLabel;

    public HotkeySlot(int index, app.game.protocol.data.ui.hotkey.HotkeySlot binding) {
        this.index = index;
        this.binding = binding;
    }

    /**
     * Selection has no field of its own: the frame image's visibility is the state.
     */
    public boolean isSelected() {
        return selectionImage.isVisible();
    }

    public void setSelected(boolean selected) {
        selectionImage.setVisible(selected);
    }

    public void highlight() {
        root.setColor(highlightColor);
    }

    public Actor createActor(UiAssets assets, ResourceSet resources) {
        Stack stack = buildStack(assets, resources);

        // Added after buildStack so the frame is the top layer and draws over the icon and labels;
        // it starts hidden.
        final NinePatch selectionPatch = assets.getSkin().getPatch("hotkey_slot_selection");
        selectionImage = new Image(selectionPatch);
        selectionImage.setVisible(false);
        stack.add(selectionImage);

        root = new Table();
        root.add(stack).prefWidth(48).prefHeight(48);
        return root;
    }

    private String keyText() {
        // Shows the first value of the pair at this slot's index, so index must be a valid
        // position in hotkeyKeyCodes.
        return Input.Keys.toString(UiConstants.hotkeyKeyCodes.get(index).get(0));
    }

    private Stack buildStack(UiAssets assets, ResourceSet resources) {
        Stack stack = new Stack();

        final NinePatch slotPatch = assets.getSkin().getPatch("hotkey_slot");
        stack.add(new Image(slotPatch));

        // The spell icon wins when both ids are set. When neither is set, the slot shows only
        // the background and labels.
        if(binding.hasColor()) {
            addSpellIcon(stack, resources.getSpells());
        }
        else if(binding.hasType()) {
            addItemIcon(stack, resources.getItems());
        }
        // text
        captionLabel = new Label("", assets.getSkin(), "default");
        captionLabel.setName("textLabel");
        stack.add(wrapBottomRight(captionLabel));
        // index
        Label label = new Label(keyText(), assets.getSkin(), "small");
        Palette.tintYellow(label);
        label.setName("indexLabel");
        stack.add(wrapTopLeft(label));
        return stack;
    }

    private void addSpellIcon(Stack stack, TextureRegionCache icons) {
        // Icons are looked up by the decimal string of the number, e.g. a color value of 12 reads
        // region "12".
        final TextureRegion icon = icons.getRegion(Integer.toString(binding.getColor()));
        stack.add(wrap(new Image(icon)));
    }

    private void addItemIcon(Stack stack, TextureRegionCache icons) {
        final TextureRegion icon = icons.getRegion(Integer.toString(binding.getType()));
        stack.add(wrap(new Image(icon)));
    }

    private Table wrap(Actor actor) {
        Table table = new Table();
        table.add(actor);
        return table;
    }

    private Table wrapBottomRight(Actor actor) {
        Table table = new Table();
        // The negative bottom padding lets the caption sit 7 pixels past the stack's bottom edge.
        table.add(actor).expand().bottom().right().padBottom(-7).padRight(2);
        return table;
    }

    private Table wrapTopLeft(Actor actor) {
        Table table = new Table();
        table.add(actor).expand().top().left().padLeft(1).padTop(-15);
        return table;
    }

    public void setCaption(String caption) {
        captionLabel.setText(caption);
    }
}
