/*
 * Shows the full details of one spell. The localized name and description come first, then
 * label/value rows for vocations, level, health, mana and whether the spell is passive. The
 * description, vocations, health and mana rows appear only when they have content or a positive
 * value. Level and passive are always shown.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import game.data.train.Trains;
import game.types.player.Titles;
import app.game.util.EnumKeys;
import app.game.util.GamePrefs;
import app.game.util.Language;
import app.game.util.Localizer;
import app.game.util.Palette;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.concurrent.Callable;

/**
 * Displays complete information about a spell.
 */
public class SpellDialog extends ContextDetailsTable<Trains.Train> {

	public SpellDialog(final LevelState game, final UiAssets context, final ResourcePair resources, final GamePrefs prefs,
					   final Callable<Trains.Train> supplier) {
		super(game, context, resources, prefs, supplier);
	}

	@Override
	void populate(final Trains.Train spell) {
		final Skin skin = context.getSkin();
		final Localizer loc = new Localizer(context, "SpellDetails");
		final EnumKeys ek = new EnumKeys(context);
		final Language lang = prefs.getLanguage();

		final Label nameLabel = new Label(lang.localize(spell.getName()), skin, "small");
		nameLabel.setName("nameLabel");
		addRow(nameLabel);
		// The name and description are localization keys resolved in the player's language. An
		// empty result skips the yellow description row.
		final String description = lang.localize(spell.getDescription());
		if (!description.isEmpty()) {
			final Label descriptionLabel = new Label(description, skin, "small");
			Palette.tintYellow(descriptionLabel);
			descriptionLabel.setName("descriptionLabel");
			addRow(descriptionLabel);
		}

		// Joins the vocation names with ", ", adding the separator before every name except the
		// first by checking the builder's length. For example, two vocations give "A, B".
		if (!spell.getVocationsList().isEmpty()) {
			final StringBuilder vocationsValue = new StringBuilder();
			for (final Titles.Title.Type vocation : spell.getVocationsList()) {
				if (vocationsValue.length() != 0) {
					vocationsValue.append(", ");
				}
				vocationsValue.append(ek.enumName(vocation));
			}

			// The builder is passed directly, because the Label constructor accepts any
			// CharSequence.
			final Label vocationLabel = new Label(vocationsValue, skin, "small");
			vocationLabel.setName("vocationLabel");
			addLabelPair(new Label(loc.localize("vocation"), skin, "small"), vocationLabel);
		}

		final Label levelLabel = new Label(Integer.toString(spell.getLevel()), skin, "small");
		levelLabel.setName("levelLabel");
		addLabelPair(new Label(loc.localize("level"), skin, "small"), levelLabel);
		// Health and mana rows appear only for values above zero; a cost of zero or less is left
		// out.
		if (spell.getHealth() > 0) {
			final Label healthLabel = new Label(Integer.toString(spell.getHealth()), skin, "small");
			healthLabel.setName("healthLabel");
			addLabelPair(new Label(loc.localize("health"), skin, "small"), healthLabel);
		}
		if (spell.getMana() > 0) {
			final Label manaLabel = new Label(Integer.toString(spell.getMana()), skin, "small");
			manaLabel.setName("manaLabel");
			addLabelPair(new Label(loc.localize("mana"), skin, "small"), manaLabel);
		}
		// The boolean is shown as a localized yes or no.
		final Label passiveLabel = new Label(loc.localize(spell.getPassive() ? "yes" : "no"), skin, "small");
		passiveLabel.setName("passiveLabel");
		addLabelPair(new Label(loc.localize("passive"), skin, "small"), passiveLabel);
	}
}
