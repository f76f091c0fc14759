/*
 * Prompt asking the player to rate the app, laid out under the shared logo. Rate opens the store
 * page and then a thanks dialog without leaving the screen. Skip stores a next-prompt time one
 * week ahead, while dismiss, or closing the thanks dialog, stores one a year ahead. Both
 * postponing paths compute the time from the injected Clock, write it to GamePrefs, and then move
 * to EntranceScreen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.ui.ActionDialog;
import app.ui.ColoredTextButton;
import app.game.util.Clock;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.UrlOpener;
import app.game.util.ViewportSet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.concurrent.TimeUnit;

public class RateUsScreen extends LogoScreen {

	/**
	 * 7 days is 604,800,000 ms; the year is a flat 365 days, or 31,536,000,000 ms, with no
	 * leap-year adjustment.
	 */
	static final long	WEEK_MILLIS		= TimeUnit.DAYS.toMillis(7);
	private static final long	YEAR_MILLIS		= TimeUnit.DAYS.toMillis(365);

	private final GamePrefs		settings;
	private final Clock			clock;

	public RateUsScreen(final UiAssets context, final ViewportSet vp, final GamePrefs settings) {
		this(context, vp, settings, new Clock());
	}

	/**
	 * Accepts a Clock so the stored timestamps can come from a chosen time source; the public
	 * constructor passes a new Clock.
	 */
	RateUsScreen(final UiAssets context, final ViewportSet vp, final GamePrefs settings,
			final Clock clock) {
		super(context, vp);
		this.settings = settings;
		this.clock = clock;
	}

	@Override
	protected LayoutStyle logoSize() {
		return LayoutStyle.DEFAULT;
	}

	@Override
	protected void buildBody(final Table body) {
		final Skin skin = context.getSkin();
		final Localizer strings = new Localizer(this.context, "RateUs");

		final Label mainLabel = new Label(strings.localize("main"), skin, "small");
		mainLabel.setAlignment(Align.center);
		mainLabel.setWrap(true);

		final Actor rateButton = new ColoredTextButton(strings.localize("rate"), skin, "big");
		rateButton.setName("rateButton");
		final Actor skipButton = new ColoredTextButton(strings.localize("skip"), skin, "big");
		skipButton.setName("skipButton");
		final Actor dismissButton = new ColoredTextButton(strings.localize("dismiss"), skin,
				"big");
		dismissButton.setName("dismissButton");
		body.add(mainLabel).prefWidth(302F).row();
		body.add(rateButton).padTop(8F).row();
		body.add(skipButton).padTop(8F).row();
		body.add(dismissButton).padTop(8F).row();

		rateButton.addListener(new RateClickListener(this));
		skipButton.addListener(new SkipClickListener(this));
		dismissButton.addListener(new DismissClickListener(this));
	}

	final void dismissForYear() {
		// The stored value is absolute: with the clock at 1,000 ms, it stores 31,536,001,000.
		this.settings.setNextRateUsTimestampMillis(this.clock.getCurrentTimeMillis() + YEAR_MILLIS);
		this.setNextScreen(EntranceScreen.class);
	}

	final void rateNow() {
		// The store page opens first and the thanks dialog then appears on this screen's stage; no
		// screen change happens until a dialog button is used.
		openStoreLink();
		showRateDialog();
	}

	final void openStoreLink() {
		// The hl parameter carries the player's chosen language code, so the store page opens in
		// that language.
		final String url = "https://play.google.com/store/apps/details?id=mmorpg.main&hl="
				+ this.settings.getLanguage().getCode();
		UrlOpener.openUrl(url);
	}

	private void showRateDialog() {
		final Skin skin = context.getSkin();
		final Localizer strings = new Localizer(this.context, "RateUsDialog");
		final ActionDialog dialog = new ActionDialog(strings.localize("title"), skin);
		dialog.setName("rateUsDialog");

		final Table tableInDialog = dialog.getContentArea();
		final Label label = new Label(strings.localize("thanks"), skin, "small");
		label.setWrap(true);
		label.setAlignment(Align.center);

		final Actor rateButton = new ColoredTextButton(strings.localize("rate"), skin, "big");
		rateButton.setName("rateButton");
		final Actor closeButton = new ColoredTextButton(strings.localize("close"), skin, "big");
		closeButton.setName("closeButton");

		tableInDialog.add(label).prefWidth(302F).row();
		tableInDialog.add(rateButton).row();
		tableInDialog.add(closeButton);

		rateButton.addListener(new RateDialogClickListener(this));
		// Closing the dialog counts as a dismissal, so a player who went to rate is not prompted
		// again for a year.
		closeButton.addListener(new DismissDialogClickListener(this));
		dialog.show(this.uiStage);
	}

	final void remindInAWeek() {
		// With the clock at 1,000 ms, this stores 604,801,000, one week ahead.
		this.settings.setNextRateUsTimestampMillis(this.clock.getCurrentTimeMillis() + WEEK_MILLIS);
		this.setNextScreen(EntranceScreen.class);
	}
}
