/*
 * Popup showing the player's health, mana and experience as three progress bars, each with an icon
 * and a "current/max" label. createContent builds the bars and labels and keeps references to
 * them. onRefresh depends on those references, so it needs createContent to have run first. It
 * reads the session and player, derives the maxima from level and vocation, and writes both the
 * text and the fill fraction. Experience is shown relative to the current level, as the amount
 * above the level start out of the amount that level needs.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.ui.DefaultProgressBar;
import app.game.util.ExperienceTable;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.ProgressColors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import mmorpg.main.ui.guide.Guide;
import mmorpg.main.ui.guide.LifeGuide;

public class StatusBarsPanel extends PopupDialog {

    private DefaultProgressBar healthBar;
    private DefaultProgressBar manaBar;
    private DefaultProgressBar experienceBar;
    private Label healthLabel;
    private Label manaLabel;
    private Label experienceLabel;

    public StatusBarsPanel(LevelState session, LegacyGameClient connection, UiAssets skin,
                           GamePrefs preferences, ResourcePair gameData) {
        super(session, connection, skin, preferences, gameData);
    }

    /**
     * Overlays the label on the bar in a Stack. The negative top pad moves the text up onto the
     * bar.
     */
    private Stack wrapBarWithLabel(DefaultProgressBar bar, Label label) {
        final Table labelTable = new Table();
        labelTable.add(label).center().padTop(-8).padBottom(2);

        return new Stack(bar, labelTable);
    }

    @Override
    protected Actor createContent() {
        final Skin style = skin.getSkin();

        final Image healthIcon = new Image(style.getRegion("icon_health"));
        final Image manaIcon = new Image(style.getRegion("icon_mana"));
        final Image experienceIcon = new Image(style.getRegion("icon_experience"));

        healthBar = new DefaultProgressBar(style, "defaultHorizontal");
        healthBar.setName("healthProgressBar");
        manaBar = new DefaultProgressBar(style, "defaultHorizontalBlue");
        manaBar.setName("manaProgressBar");
        experienceBar = new DefaultProgressBar(style, "defaultHorizontalGreen");
        experienceBar.setName("experienceProgressBar");

        healthLabel = new Label("", style, "small");
        healthLabel.setName("healthLabel");
        manaLabel = new Label("", style, "small");
        manaLabel.setName("manaLabel");
        experienceLabel = new Label("", style, "small");
        experienceLabel.setName("experienceLabel");

        final Table barsTable = new Table();
        barsTable.add(healthIcon);
        barsTable.add(wrapBarWithLabel(healthBar, healthLabel)).padBottom(4).row();
        barsTable.add(manaIcon);
        barsTable.add(wrapBarWithLabel(manaBar, manaLabel)).padBottom(4).row();
        barsTable.add(experienceIcon);
        barsTable.add(wrapBarWithLabel(experienceBar, experienceLabel)).row();

        return barsTable;
    }

    @Override
    protected Guide getGuide() {
        return new LifeGuide(skin);
    }

    @Override
    protected String getTitle() {
        final Localizer localizer = new Localizer(skin, "Life");
        return localizer.localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_health"));
    }

    @Override
    protected void onRefresh() {
        final ColorEntity player = session.getPlayer();

        // Maxima come from level and vocation rather than from the entity, so they change whenever
        // the level does.
        final int level = player.getLevel();
        final int maxHealth = ProgressColors.getBaseHealth(level, player.getVocation());
        final int maxMana = ProgressColors.getMaxMana(level, player.getVocation());
        final long levelXp = ExperienceTable.xpNeededForLevel(level);
        final long playerXp = ExperienceTable.xpAboveLevel(session.getExperience(), level);

        healthLabel.setText(player.getHealth() + "/" + maxHealth);
        manaLabel.setText(session.getMana() + "/" + maxMana);
        experienceLabel.setText(playerXp + "/" + levelXp);

        // Bar values are fractions: 45 health out of 60 gives 0.75. The float cast prevents
        // integer division, which would give 0 for any value below the maximum.
        healthBar.setValue((float) player.getHealth() / maxHealth);
        manaBar.setValue((float) session.getMana() / maxMana);
        // With 300 experience above the level start and 1200 needed, the bar reads 0.25 and the
        // label reads 300/1200.
        experienceBar.setValue((float) playerXp / levelXp);
    }
}
