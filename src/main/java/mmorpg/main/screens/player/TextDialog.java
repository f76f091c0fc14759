/*
 * Shows a single localized text for one sprite group entry, taken from the entry's text key, as
 * the panel's only row.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import game.data.actor.Sprites;
import app.game.util.GamePrefs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.concurrent.Callable;

/**
 * Displays a single localized text.
 */
public class TextDialog extends ContextDetailsTable<Sprites.Sprite.Group.Entry> {

	public TextDialog(final LevelState game, final UiAssets context, final ResourcePair resources, final GamePrefs prefs,
					  final Callable<Sprites.Sprite.Group.Entry> supplier) {
		super(game, context, resources, prefs, supplier);
	}

	@Override
	void populate(final Sprites.Sprite.Group.Entry item) {
		final String text = prefs.getLanguage().localize(item.getTextKey());

		final Label label = new Label(text, context.getSkin(), "small");
		label.setName("label");
		addRow(label);
	}
}
