package app.ui;

import app.game.util.Localizer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class Hints {

    /**
     * Places the hint relative to the anchor on the stage. Removes it if not
     * visible.
     */
    static void placeHint(Table hintTable, boolean isVisible, Actor anchor) {
        if (!isVisible) {
            hintTable.remove();
            return;
        }

        Vector2 stageCoordinates = anchor.localToStageCoordinates(new Vector2(0.0f, 0.0f));
        // Placed 16 to the right of the anchor and aligned with its bottom edge.
        hintTable.setX(stageCoordinates.x + anchor.getWidth() + 16.0f);
        hintTable.setY(stageCoordinates.y);
        hintTable.pack();
        // Adding an actor already on the stage moves it rather than duplicating it, so repeated
        // changes keep one hint.
        anchor.getStage().addActor(hintTable);
    }

    public static HintSource createHint(TouchTextField field, Skin skin, Localizer strings) {
        return new CapsLockHint(field, strings, skin);
    }

    public static void attachHint(Actor anchor, Skin skin, HintSource source) {
        final Table hintTable = new Table(skin);
        hintTable.setName("hintTable");
        hintTable.setBackground("hint");
        hintTable.defaults().pad(4.0f);
        // The hint actor is created once here; later changes only move, add or remove the table.
        hintTable.add(source.createActor());
        // Nothing is shown until the anchor fires its first change event.
        anchor.addListener(new HintVisibilityListener(hintTable, source, anchor));
    }

    /**
     * Source that provides the hint actor and tells whether the hint
     * should be shown
     */
    public interface HintSource {
        Actor createActor();

        boolean isVisible();
    }
}
