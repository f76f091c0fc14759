/*
 * Minimap window that shows a three-floor map image anchored on the player, a coordinate label,
 * floor up and down buttons and a button that opens a map events dialog. createContent builds the
 * widgets and the events dialog, and refresh runs on each update: it re-anchors the map and, only
 * when the player has moved, resets any panning or floor offset and recomputes button states.
 * Clicks on the map and the floor buttons shift the view through moveView and changeFloor, and
 * updateButtons keeps the shown floor within 0 to 2 and hides the player marker when another floor
 * is shown.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.resource.TextureRegionCache;
import game.types.world.Geometry.Position;
import app.net.LegacyGameClient;
import app.ui.ColoredTextButton;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

import mmorpg.main.minimap.MinimapWidget;

/**
 * The minimap window.
 */
public class MinimapPanel extends PopupDialog {

    /**
     * Shows one region per floor and keeps a view offset, including a floor offset, on top of its
     * anchor.
     */
    private MinimapWidget mapImage;
    private Label positionLabel;

    private ColoredTextButton upButton;
    private ColoredTextButton downButton;
    /**
     * Null until the first refresh; updateButtons reads its floor, so it needs refresh to have run
     * once.
     */
    private Position lastPosition;



    /**
     * Constructor.
     *
     * @param session
     *            The backend session of the game.
     * @param connection
     *            The connection to the game server.
     * @param skin
     *            The skin to use for styling the dialog.
     * @param prefs
     *            The preferences used for localization.
     * @param gameData
     *            The game data.
     */
    public MinimapPanel(LevelState session, LegacyGameClient connection,
            UiAssets skin, GamePrefs prefs, ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    /**
     * Created in createContent, so showEventsPanel and refresh need createContent to have run
     * first.
     */
    private MapEventsPanel eventsPanel;

    /**
     * Shows the map events dialog.
     */
    final void showEventsPanel() {
        eventsPanel.show(getWindow().getStage());
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "Minimap").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(
                skin.getSkin().getRegion("icon_map"));
    }

    @Override
    public boolean refresh() {
        // The returned flag comes only from the events dialog; moving the player does not change
        // it.
        boolean eventStarted = eventsPanel.refresh();

        Position newPosition = session.getPlayerPosition();
        mapImage.setAnchor(newPosition);
        positionLabel.setText(
                newPosition.getX() + "," + newPosition.getY() + ","
                        + newPosition.getFloor());

        // When the player has not moved, a manual pan or floor change is kept; moving snaps the
        // view back to the player.
        if (newPosition.equals(lastPosition)) {
            return eventStarted;
        }
        lastPosition = newPosition;

        mapImage.resetOffset();
        updateButtons();
        return eventStarted;
    }

    final void moveView(int dx, int dy) {
        // The click is made relative to a fixed point and y is flipped: a click at (200, 100)
        // moves the view by (50, 50).
        mapImage.moveBy(dx - 150, 150 - dy, 0);
    }

    void changeFloor(int floorDelta) {
        mapImage.moveBy(0, 0, floorDelta);
        updateButtons();
    }

    @Override
    protected Actor createContent() {
        Localizer localizer = new Localizer(skin, "Minimap");
        Skin skin = this.skin.getSkin();
        mapImage = new MinimapWidget(skin.getRegion("shape"));
        mapImage.setName("mapImage");
        TextureRegionCache cache = gameData.getResources().getMaps();
        List<TextureRegion> regions = new ArrayList<>();
        // Regions are named after the map plus "_floor0" to "_floor2", so list index equals floor
        // number.
        for (int floor = 0; floor < 3; floor++) {
            regions.add(cache.getRegion(
                    session.getMapName() + "_floor" + floor));
        }
        mapImage.setRegions(regions);
        positionLabel = new Label("", skin);
        positionLabel.setName("positionLabel");
        upButton = new ColoredTextButton(
                localizer.localize("up"), skin, "short");
        upButton.setName("upButton");
        downButton = new ColoredTextButton(
                localizer.localize("down"), skin, "short");
        downButton.setName("downButton");
        Actor eventsButton = new ColoredTextButton(
                localizer.localize("events"), skin, "big");
        eventsButton.setName("eventsButton");

        Group stack = new Stack();
        stack.addActor(mapImage);
        stack.addActor(wrapInTable(positionLabel));

        Table table = new Table();
        table.add(stack).colspan(2).row();
        table.add(upButton).pad(4);
        table.add(downButton).pad(4).row();
        table.add(eventsButton).padTop(4).colspan(2);

        upButton.addListener(new FloorUpClickListener(this));
        downButton.addListener(new FloorDownClickListener(this));
        mapImage.addListener(new MapClickListener(this));
        eventsButton.addListener(new ShowEventsClickListener(this));
        eventsPanel = new MapEventsPanel(session, connection,
                this.skin, this.prefs, gameData);
        eventsPanel.create();
        return table;
    }

    /**
     * Places the label at the bottom right, overlaying the map inside the stack.
     */
    private Table wrapInTable(Actor actor) {
        Table table = new Table();
        table.add(actor)
                .expand()
                .bottom()
                .right()
                .padBottom(-7f)
                .padRight(2f);
        return table;
    }

    private void updateButtons() {
        // Example: the player on floor 1 with a floor offset of +1 sees floor 2, so down is
        // disabled and the marker and label are hidden.
        int shownFloor = lastPosition.getFloor()
                + mapImage.getOffset().getFloor();
        upButton.setDisabled(shownFloor == 0);
        downButton.setDisabled(shownFloor == 2);
        boolean hidden = shownFloor != lastPosition.getFloor();
        mapImage.setMarkerHidden(hidden);
        positionLabel.setVisible(!hidden);
    }

}
