/*
 * Entrance menu placed under the logo that LogoScreen draws. buildBody stacks five top-aligned
 * buttons and a footer holding the company image and the app version. Each button's listener
 * receives this screen. hasLoginKey reads the stored preferences.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.ui.ColoredTextButton;
import app.version.Version;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class EntranceScreen extends LogoScreen {
    /**
     * Package-visible so classes in this package can reach the preferences through the screen.
     */
    final GamePrefs prefs;

    public EntranceScreen(final UiAssets context, final ViewportSet viewportSet,
                          final GamePrefs prefs) {
        super(context, viewportSet);
        this.prefs = prefs;
    }

    /**
     * True when a login key is stored. An empty key counts as none.
     */
    final boolean hasLoginKey() {
        return !prefs.getLoginKey().isEmpty();
    }

    @Override
    protected LayoutStyle logoSize() {
        // Asks LogoScreen for its default layout size.
        return LayoutStyle.DEFAULT;
    }

    @Override
    protected void buildBody(final Table body) {
        final Localizer localizer = new Localizer(context, "Entrance");
        final Skin skin = context.getSkin();
        final Actor newAccountButton = new ColoredTextButton(localizer.localize("newAccount"), skin, "big");
        newAccountButton.setName("newAccountButton");
        final Actor loginButton = new ColoredTextButton(localizer.localize("login"), skin, "big");
        loginButton.setName("loginButton");
        final Actor recoverAccountButton = new ColoredTextButton(localizer.localize("recoverAccount"), skin, "big");
        recoverAccountButton.setName("recoverAccountButton");
        final Actor moreButton = new ColoredTextButton(localizer.localize("more"), skin, "big");
        moreButton.setName("moreButton");
        final ColoredTextButton resetPreferencesButton = new ColoredTextButton(localizer.localize("resetPreferences"), skin, "big");
        resetPreferencesButton.setName("resetPreferencesButton");
        // Only the reset button's label is tinted red, which sets it apart from the other buttons.
        Palette.tintRed(resetPreferencesButton.getLabel());
        final VerticalGroup buttonGroup = new VerticalGroup();
        // The buttons are pinned to the top with 8 pixels between them.
        buttonGroup.top().space(8);
        buttonGroup.addActor(newAccountButton);
        buttonGroup.addActor(loginButton);
        buttonGroup.addActor(recoverAccountButton);
        buttonGroup.addActor(moreButton);
        buttonGroup.addActor(resetPreferencesButton);
        body.add(buttonGroup).row();
        final Image image = new Image(context.get("image/ui/company_logo.png", Texture.class));
        // The version comes from the asset context, not from a constant, and is shown as "v. "
        // followed by its formatted text.
        final Version version = context.get("version", Version.class);
        final Label versionLabel = new Label("v. " + version.format(), skin, "small");
        final Table companyTable = new Table();
        // The image takes the spare width on the left, which pushes the version label to the right
        // edge.
        companyTable.add(image).left().expandX();
        companyTable.add(versionLabel).right().row();
        companyTable.padLeft(8).padRight(8);
        // expandY with bottom places the footer at the bottom of the body, below the button group.
        body.add(companyTable).padBottom(12).fillX().expandY().bottom().row();
        // Listeners are attached after layout. Each one gets this screen, not the button.
        newAccountButton.addListener(new NavigateToTermsListener(this));
        loginButton.addListener(new EntranceLoginListener(this));
        recoverAccountButton.addListener(new NavigateToRecoveryListener(this));
        moreButton.addListener(new NavigateToMoreListener(this));
        resetPreferencesButton.addListener(new ResetPreferencesListener(this));
    }
}
