/*
 * Shows the session's ignored players and lets the player remove one of them. refreshList fills
 * the list from the session's ignored set. The unignore button calls unignoreSelected, which
 * removes the selected name from that set, writes the set to prefs and refills the list.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.Tag;
import app.ui.ColoredTextButton;
import app.ui.VerticalScrollPane;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.Set;

public class IgnoredPlayersPanel extends PopupDialog {

    private List<String> ignoredList;
    private ColoredTextButton unignoreButton;

    IgnoredPlayersPanel(LevelState session,
                        LegacyGameClient connection,
                        UiAssets skin,
                        GamePrefs prefs,
                        ResourcePair gameData) {
        super(session, connection, skin, prefs, gameData);
    }

    @Override
    protected String getTitle() {
        return new Localizer(this.skin, "IgnoredList").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(this.skin.getSkin().getRegion("icon_chat"));
    }

    @Override
    protected Actor createContent() {
        Skin uiSkin = this.skin.getSkin();
        this.ignoredList = new List<String>(uiSkin);
        this.ignoredList.setName("ignoredPlayersList");
        ScrollPane scrollPane = new VerticalScrollPane(this.ignoredList, uiSkin, "semiTransparent");

        Localizer localizer = new Localizer(this.skin, "IgnoredList");
        this.unignoreButton = new ColoredTextButton(localizer.localize("unignore"), uiSkin, "big");
        this.unignoreButton.setName("unignoreButton");

        Table table = new Table();
        table.add(scrollPane).width(280f).height(200f).row();
        table.add(this.unignoreButton).pad(8f).row();

        // refreshList sets the unignore button's disabled state, so it must run after the button
        // is created.
        this.refreshList();

        this.unignoreButton.addListener(new UnignoreClickListener(this));

        return table;
    }

    final void unignoreSelected() {
        Set<Tag> ignored = this.session.getIgnored();

        // The selected row holds the upper-cased name shown in the list, and that text is what
        // Tag.fromName receives.
        Tag ignoredPlayer = Tag.fromName(this.ignoredList.getSelected());

        // The set is changed in place on the session, and that same set is then written to prefs.
        ignored.remove(ignoredPlayer);
        this.prefs.setIgnoredPlayers(ignored);

        this.refreshList();
    }

    @Override
    public boolean refresh() {
        return false;
    }

    private void refreshList() {
        Array<String> items = new Array<>();
        for (Tag tag : this.session.getIgnored()) {
            // Names are shown upper-cased.
            items.add(tag.getValue().toUpperCase());
        }

        this.ignoredList.setItems(items);
        // The button is enabled only when the list reports a selection right after its items are
        // set; no other place in this class updates the button.
        this.unignoreButton.setDisabled(this.ignoredList.getSelectedIndex() == -1);
    }
}
