/*
 * Base popup for NPC dialogs, showing the NPC's localized name, its current speech line and the
 * subclass's buttons below them. The speech is the line of the NPC sprite entry whose id equals
 * the NPC's current index, localized, with "$player" replaced by the player's label. onRefresh
 * hides the dialog once the session has no NPC, redraws the speech only when the index changed,
 * and then calls the subclass's onNpcRefresh. Closing clears the session's NPC.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.bundle.ResourcePair;
import app.entity.StaticEntity;
import app.game.util.GamePrefs;
import app.game.util.Palette;
import app.session2.LevelState;
import game.data.actor.Sprites;
import game.data.content.Labels;
import app.net.LegacyGameClient;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public abstract class NpcTab extends PopupDialog {
    private Label speechLabel;
    /**
     * Index of the speech line last drawn, compared on each refresh to skip redundant redraws.
     */
    private int lastSpeechIndex;

    NpcTab(LevelState gamer, LegacyGameClient conn, UiAssets theme, GamePrefs prefs, ResourcePair bundle) {
        super(gamer, conn, theme, prefs, bundle);
    }

    /**
     * The dollar sign is escaped because replaceAll treats its first argument as a regular
     * expression.
     */
    private String formatSpeech(Labels.Label dialogue) {
        return prefs.getLanguage().localize(dialogue).replaceAll("\\$player", session.getPlayer().label(prefs.getLanguage()));
    }

    /**
     * Linear search over the sprite's entries; if no id matches, an empty default Label is
     * returned.
     */
    private Labels.Label currentSpeech() {
        StaticEntity npc = session.getNpc();
        for (Sprites.Sprite.Entry entry : npc.getSource().getEntriesList()) {
            if (entry.getId() == npc.getIndex()) {
                return entry.getLine();
            }
        }

        return Labels.Label.getDefaultInstance();
    }

    private void refreshSpeech() {
        speechLabel.setText(formatSpeech(currentSpeech()));
    }

    @Override
    protected Actor createContent() {
        Skin uiSkin = skin.getSkin();
        Sprites.Sprite info = session.getNpc().getSource();
        String titleText = prefs.getLanguage().localize(info.getName()) + ":";
        Actor nameLabel = new Label(titleText, uiSkin, "small");
        nameLabel.setName("nameLabel");
        Label speaker = new Label("", uiSkin, "small");
        Palette.tintYellow(speaker);
        speechLabel = speaker;
        speechLabel.setWrap(true);
        speechLabel.setAlignment(Align.center);
        speechLabel.setName("speechLabel");
        // Opening always restarts the conversation at index 0. On a fresh instance lastSpeechIndex
        // is also 0, so the first refresh does not redraw the same line.
        session.getNpc().setIndex(0);
        refreshSpeech();

        Table content = new Table();
        content.add(nameLabel).padTop(-6).row();
        content.add(speechLabel).padTop(-4).fillX().row();
        // buildButtons runs after the speech label exists, so subclasses create their own widgets
        // at this point.
        content.add(buildButtons());

        return content;
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_npc"));
    }

    /**
     * Called once from createContent; the returned actor sits below the speech line.
     */
    abstract Actor buildButtons();

    /**
     * Clearing the NPC makes any later refresh hide this dialog.
     */
    @Override
    protected void onClose() {
        session.setNpc(null);
    }

    /**
     * The NPC check comes first, because the speech and onNpcRefresh both read the session's NPC.
     */
    @Override
    protected void onRefresh() {
        if (session.getNpc() == null) {
            hide();
            return;
        }

        int speechIndex = session.getNpc().getIndex();
        if (lastSpeechIndex != speechIndex) {
            lastSpeechIndex = speechIndex;
            refreshSpeech();
        }

        onNpcRefresh();
    }

    /**
     * Called only while the session still has an NPC, after the speech is up to date.
     */
    abstract void onNpcRefresh();
}
