/*
 * Popup listing player statistics, each row showing an icon, a localized name and a value: level,
 * experience, experience gained, gold, shop coins, vocation, achievements and session time.
 * createContent builds the value labels, and refresh rewrites them from the session. The window is
 * packed only when some text changed. The achievement total is counted once at construction, while
 * completed achievements are recounted on every refresh.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import app.data.client.quest.model.QuestDefinition;
import app.proto.rpc.achievements.Achievements;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.ColorEntity;
import app.game.util.EnumKeys;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class StatusPanel extends PopupDialog {

    private Label levelLabel;
    private Label experienceLabel;
    private Label goldLabel;
    private Label shopCoinsLabel;
    private Label sessionTimeLabel;
    private Label experienceProgressLabel;
    private Label achievementsLabel;
    /**
     * Field initializers run after the superclass constructor returns, so session and gameData are
     * already set when this count runs.
     */
    private final int totalAchievements = countAllAchievements();

    public StatusPanel(LevelState session, LegacyGameClient connection, UiAssets skin,
                       GamePrefs preferences, ResourcePair gameData) {
        super(session, connection, skin, preferences, gameData);
    }

    /**
     * Compares against the label's current text so refresh can tell whether the window needs
     * packing.
     */
    private boolean textChanged(String text, Label label) {
        return !text.equals(label.getText().toString());
    }

    /**
     * Counts from two sources: completed offers whose bundle quest definition is flagged as an
     * achievement, and session achievements marked completed.
     */
    private int countCompletedAchievements() {
        int count = 0;
        for (int offerId : session.getCompletedOfferIds()) {
            if (gameData.getBundle().getQuests().get(offerId).getAchievement()) {
                count++;
            }
        }
        for (Achievements.Achievement achievement : session.getAchievements().values()) {
            if (achievement.getCompleted()) {
                count++;
            }
        }
        return count;
    }

    private String formatSessionTime() {
        final int totalSeconds = (int) session.getElapsed();
        // The fraction of a second is dropped by the cast, and minutes never roll over into hours:
        // 3725 seconds shows as "62:05".
        final int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", totalSeconds / 60, seconds);
    }

    /**
     * The total is every session achievement, completed or not, plus every bundle quest definition
     * flagged as an achievement. This matches the two sources counted in
     * countCompletedAchievements.
     */
    private int countAllAchievements() {
        int count = session.getAchievements().size();
        for (QuestDefinition offer : gameData.getBundle().getQuests().values()) {
            if (offer.getAchievement()) {
                count++;
            }
        }
        return count;
    }

    @Override
    protected Actor createContent() {
        final Skin style = skin.getSkin();
        levelLabel = new Label("0", style);
        levelLabel.setName("levelLabel");
        experienceLabel = new Label("0", style);
        experienceLabel.setName("experienceLabel");
        experienceProgressLabel = new Label("0", style);
        experienceProgressLabel.setName("experienceProgressLabel");
        goldLabel = new Label("0", style);
        goldLabel.setName("goldLabel");
        shopCoinsLabel = new Label("0", style);
        shopCoinsLabel.setName("shopCoinsLabel");
        final EnumKeys lookup = new EnumKeys(skin);
        final ColorEntity player = session.getPlayer();
        final Label vocationLabel = new Label(lookup.enumName(player.getVocation()), style);
        vocationLabel.setName("vocationLabel");
        achievementsLabel = new Label("", style);
        achievementsLabel.setName("achievementsLabel");
        sessionTimeLabel = new Label("00:00", style);
        sessionTimeLabel.setName("sessionTimeLabel");

        final Localizer localizer = new Localizer(skin, "StatusContainer");
        final Table table = new Table();

        // addStatusRow prefixes each icon key with "icon_", so "gold" loads the "icon_gold"
        // region.
        addStatusRow("level", localizer.localize("level"), levelLabel, table);
        addStatusRow("experience", localizer.localize("experience"), experienceLabel, table);
        addStatusRow("experience_progress", localizer.localize("experienceProgress"), experienceProgressLabel, table);
        addStatusRow("gold", localizer.localize("gold"), goldLabel, table);
        addStatusRow("kakele_coins", localizer.localize("shopCoins"), shopCoinsLabel, table);
        addStatusRow("vocation", localizer.localize("vocation"), vocationLabel, table);
        addStatusRow("achievements", localizer.localize("achievements"), achievementsLabel, table);
        addStatusRow("session", localizer.localize("sessionTime"), sessionTimeLabel, table);

        return table;
    }

    @Override
    protected String getTitle() {
        return new Localizer(skin, "StatusContainer").localize("title");
    }

    @Override
    protected Image getIcon() {
        return new Image(skin.getSkin().getRegion("icon_status"));
    }

    @Override
    public boolean refresh() {
        // needPack collects whether any value text changed. The |= operator keeps a later
        // unchanged label from clearing an earlier true.
        boolean needPack = false;

        final String levelText = Integer.toString(session.getPlayer().getLevel());
        needPack |= textChanged(levelText, levelLabel);
        levelLabel.setText(levelText);

        final String experienceText = Long.toString(session.getExperience());
        needPack |= textChanged(experienceText, experienceLabel);
        experienceLabel.setText(experienceText);

        final String goldText = Long.toString(session.getGold());
        needPack |= textChanged(goldText, goldLabel);
        goldLabel.setText(goldText);

        // The shop coins shown are the sum of getNextId and getStartSeed.
        final String coinsText = Long.toString(session.getNextId() + session.getStartSeed());
        needPack |= textChanged(coinsText, shopCoinsLabel);
        shopCoinsLabel.setText(coinsText);

        // Shows experience gained since getLoadedExperience was recorded: 1500 now and 1200 loaded
        // shows 300.
        final String experienceProgressText = Long.toString(session.getExperience() - session.getLoadedExperience());
        needPack |= textChanged(experienceProgressText, experienceProgressLabel);
        experienceProgressLabel.setText(experienceProgressText);

        final String achievementsText = countCompletedAchievements() + "/" + totalAchievements;
        needPack |= textChanged(achievementsText, achievementsLabel);
        achievementsLabel.setText(achievementsText);

        // Session time is written after this check and is left out of needPack, so its per-second
        // change alone never repacks the window.
        if (needPack) {
            getWindow().pack();
        }

        sessionTimeLabel.setText(formatSessionTime());

        return needPack;
    }

    /**
     * Adds one three-cell row: icon, name label and right-aligned value label. The caller keeps
     * the value label so it can be updated later.
     */
    private void addStatusRow(String icon, String labelText, Label valueLabel, Table table) {
        final TextureRegion image = skin.getSkin().getRegion("icon_" + icon);
        table.add(new Image(image)).left().padRight(4);
        table.add(new Label(labelText, skin.getSkin())).left().padRight(8);
        table.add(valueLabel).right().padRight(2).row();
    }
}
