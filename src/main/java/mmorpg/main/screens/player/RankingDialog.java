/*
 * Shows one ranking entry as a read-only panel. The player's name is a heading row, followed by
 * label/value pairs for level, experience, gold, achievements and vocation. Every value comes
 * straight from the entry, except the level, which is computed from the experience.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.rpc.messages.RankingsProtos;
import app.game.util.EnumKeys;
import app.game.util.ExperienceTable;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.concurrent.Callable;

/**
 * Displays information about a player in a ranking.
 */
public class RankingDialog extends DetailsTable<RankingsProtos.RankingEntry> {

	public RankingDialog(final UiAssets context, final Callable<RankingsProtos.RankingEntry> supplier) {
		super(context, null, supplier);
	}

	@Override
	void populate(final RankingsProtos.RankingEntry player) {
		final Localizer loc = new Localizer(context, "RankingPlayer");
		final EnumKeys ek = new EnumKeys(context);

		final Skin skin = context.getSkin();

		// The name uses the skin's default label style, unlike the "small" style used for every
		// other row, so it stands out as a heading.
		final Label nameLabel = new Label(player.getName(), skin);
		nameLabel.setName("nameLabel");
		addRow(nameLabel);

		// The entry holds no level, so the level is computed from the total experience through
		// ExperienceTable.
		final Label levelLabel = new Label(Integer.toString(ExperienceTable.levelFor(player.getExperience())), skin, "small");
		levelLabel.setName("levelLabel");
		addLabelPair(new Label(loc.localize("level"), skin, "small"), levelLabel);

		final Label experienceLabel = new Label(Long.toString(player.getExperience()), skin, "small");
		experienceLabel.setName("experienceLabel");
		addLabelPair(new Label(loc.localize("experience"), skin, "small"), experienceLabel);

		final Label goldLabel = new Label(Long.toString(player.getGold()), skin, "small");
		goldLabel.setName("goldLabel");
		addLabelPair(new Label(loc.localize("gold"), skin, "small"), goldLabel);

		final Label achievementsLabel = new Label(Integer.toString(player.getAchievements()), skin, "small");
		achievementsLabel.setName("achievementsLabel");
		addLabelPair(new Label(loc.localize("achievements"), skin, "small"), achievementsLabel);

		// The vocation enum value is turned into a display name through EnumKeys, not shown by its
		// constant name.
		final Label vocationLabel = new Label(ek.enumName(player.getVocation()), skin, "small");
		vocationLabel.setName("vocationLabel");
		addLabelPair(new Label(loc.localize("vocation"), skin, "small"), vocationLabel);
	}
}
