/*
 * Menu screen under the shared logo layout that stacks five localized buttons in one group. It
 * wires each button to a listener that either switches screens through setNextScreen or, for
 * feedback, opens a contact web page.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.ui.ColoredTextButton;
import app.game.util.Localizer;
import app.game.util.ViewportSet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class MoreScreen extends LogoScreen {

	public MoreScreen(final UiAssets context, final ViewportSet vp) {
		super(context, vp);
	}

	@Override
	protected LayoutStyle logoSize() {
		return LayoutStyle.DEFAULT;
	}

	@Override
	protected void buildBody(final Table body) {
		// Labels come from the More section of the localized strings.
		final Localizer strings = new Localizer(this.context, "More");
		final Skin skin = context.getSkin();

		final Actor languageButton = new ColoredTextButton(strings.localize("language"), skin, "big");
		languageButton.setName("languageButton");
		final Actor aboutButton = new ColoredTextButton(strings.localize("about"), skin, "big");
		aboutButton.setName("aboutButton");
		final Actor feedbackButton = new ColoredTextButton(strings.localize("feedback"), skin, "big");
		feedbackButton.setName("feedbackButton");
		final Actor optionsButton = new ColoredTextButton(strings.localize("options"), skin, "big");
		optionsButton.setName("optionsButton");
		final Actor backButton = new ColoredTextButton(strings.localize("back"), skin, "big");
		backButton.setName("backButton");

		final VerticalGroup buttonGroup = new VerticalGroup();
		// Buttons are packed from the top, 8 units apart, in the order they are added, which is
		// the order shown.
		buttonGroup.top().space(8F);
		buttonGroup.addActor(languageButton);
		buttonGroup.addActor(aboutButton);
		buttonGroup.addActor(feedbackButton);
		buttonGroup.addActor(optionsButton);
		buttonGroup.addActor(backButton);

		// Adding the group as its own row places it under the logo row that LogoScreen added
		// before calling buildBody.
		body.add(buttonGroup).row();

		// Each button gets exactly one listener. The options button uses
		// ShowOptionsClickListener, which opens OptionsScreen.
		languageButton.addListener(new ShowLanguageClickListener(this));
		aboutButton.addListener(new ShowAboutClickListener(this));
		// Feedback reuses the contact page listener, so it leaves the app for a browser instead of
		// changing screens.
		feedbackButton.addListener(new ContactAboutClickListener(this));
		optionsButton.addListener(new ShowOptionsClickListener(this));
		backButton.addListener(new ShowStartClickListener(this));
	}
}
