/*
 * Vertical scrolling column of hotkey slot actors laid over a stretched nine-patch background, in
 * a primary or a secondary variant. build must run once before setItems, since it creates
 * hotkeysTable.
 */
package mmorpg.main.hud;

import app.assets.UiAssets;
import app.ui.VerticalScrollPane;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.List;

public class HotkeyPanel extends Table {

    private final UiAssets assets;
    private final boolean secondary;
    private Table hotkeysTable;

    HotkeyPanel(UiAssets assets, boolean secondary) {
        this.assets = assets;
        this.secondary = secondary;
    }

    public void build() {
        // items
        hotkeysTable = new Table();
        hotkeysTable.setName("hotkeysTable");
        final Actor container = new VerticalScrollPane(hotkeysTable, assets.getSkin(), "transparent");

        // slots
        final Table hotkeysRow = new Table();
        // Worked numbers: primary pads the scroll pane 48 top and bottom and -8 left; secondary
        // pads it 8 top and bottom and 1 left, and the outer cell below adds 40 more each way, so
        // both variants start the list 48 pixels from their outer edges.
        hotkeysRow.add(container)
                .padTop(48 - (secondary ? 40 : 0))
                .padBottom(48 - (!secondary ? 0 : 40))
                .padLeft(secondary ? 1 : -8);

        // layout
        final Stack stack = new Stack();
        stack.add(buildBackground());
        stack.add(hotkeysRow);
        this.add(stack)
                .padTop(secondary ? 40 : 0)
                .padBottom(!secondary ? 0 : 40);
    }

    private Table buildBackground() {
        // The secondary variant uses the patch named with a _secondary suffix.
        final NinePatch backPatch = assets.getSkin().getPatch("right_panel" + (secondary ? "_secondary" : ""));
        final Actor back = new Image(new NinePatchDrawable(backPatch));
        final Table table = new Table();
        table.add(back).expandY().fillY();
        return table;
    }

    public void setItems(List<Actor> actors) {
        // Replaces the whole list; each actor gets its own row with 1 pixel below it.
        hotkeysTable.clearChildren();
        for (int i = 0; i < actors.size(); i++) {
            hotkeysTable.add(actors.get(i)).padBottom(1).row();
        }
    }
}
