/*
 * Fills the about screen body under a small logo with three rows: a localized heading, a yellow,
 * centered list of contributor names inside a scroll pane, and a back button that leads to
 * EntranceScreen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.Palette;
import app.game.util.ViewportSet;
import app.ui.ColoredTextButton;
import app.ui.VerticalScrollPane;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

/**
 * Representação da tela "sobre".
 */
public class AboutScreen extends LogoScreen {
    public AboutScreen(UiAssets assets, ViewportSet viewport) {
        super(assets, viewport);
    }

    @Override
    protected void buildBody(Table body) {
        final Skin skin = context.getSkin();
        // The heading and button text come from the About strings, while the name list below is a
        // fixed literal and is never localized.
        final Localizer strings = new Localizer(context, "About");
        final Label creditsLabel = new Label(strings.localize("credits"), skin, "small");
        creditsLabel.setWrap(true);
        creditsLabel.setAlignment(Align.center);

        // Each fragment starts with a space, so the joined list reads as one continuous run, even
        // where a single name spans two fragments.
        final String credits = "Paulo Venturi, Oscar Bright, Tobias Green, Quillon, Pixelmoth,"
                + " Varrow, Mira Holt, Silent Comet, Felix Marsh, Kaitovex, Rory Fenwick, brennok, qv,"
                + " Movask, Tavinor, dawnfield, Quarz, Emil Dorsky, Nils Borg, Pavel Orlin, Adrian Cole, Verano, Hugo"
                + " Marin, Lukas Brenner, Tarn, Zolvex, Simon Ashby, Nora Jean Caldwell, Jax Raven, CobaltGryph, Bluewren,"
                + " Ilsor, VantaTide";
        final Label creditsTextLabel = new Label(credits, skin, "small");
        Palette.tintYellow(creditsTextLabel);
        creditsTextLabel.setWrap(true);
        creditsTextLabel.setAlignment(Align.center);
        // Wrapping and center alignment let the long list flow within the 302 width. The scroll
        // pane's cell prefers a 260 height and has 8 padding before the button.
        final VerticalScrollPane creditsText = new VerticalScrollPane(creditsTextLabel, skin);
        final Actor backButton = new ColoredTextButton(strings.localize("back"), skin, "big");
        backButton.setName("backButton");
        body.add(creditsLabel).prefWidth(302f).row();
        body.add(creditsText).prefWidth(302f).prefHeight(260f).padBottom(8f).row();
        body.add(backButton).row();
        // The listener keeps a reference to this screen so that its run can call setNextScreen.
        backButton.addListener(new AboutBackListener(this));
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.SMALL;
    }
}
