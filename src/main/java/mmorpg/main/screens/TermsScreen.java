/*
 * Asks the player to read and accept the terms before creating an account. The continue button
 * starts disabled, and a CheckboxEnableListener receives both the checkbox and that button.
 * Continue leads to NewAccountScreen and back returns to EntranceScreen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Localizer;
import app.game.util.ViewportSet;
import app.ui.ColoredTextButton;
import app.ui.PaddedCheckBox;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class TermsScreen extends LogoScreen {
    public TermsScreen(UiAssets context, ViewportSet viewports) {
        super(context, viewports);
    }

    @Override
    protected LayoutStyle logoSize() {
        return LayoutStyle.DEFAULT;
    }

    @Override
    protected void buildBody(Table table) {
        Skin skin = this.context.getSkin();
        Localizer localizer = new Localizer(this.context, "TermsAndConditions");

        Label pleaseReadLabel = new Label(localizer.localize("pleaseRead"), skin, "small");
        pleaseReadLabel.setAlignment(Align.center);
        pleaseReadLabel.setWrap(true);
        Actor termsButton = new ColoredTextButton(localizer.localize("terms"), skin, "big");
        termsButton.setName("termsButton");
        PaddedCheckBox checkBox = new PaddedCheckBox(localizer.localize("agree"), skin);
        checkBox.setName("checkBox");
        ColoredTextButton continueButton = new ColoredTextButton(localizer.localize("continue"), skin, "big");
        continueButton.setName("continueButton");
        // Starts disabled; the checkbox listener is the only code here that receives this button.
        continueButton.setDisabled(true);
        Actor backButton = new ColoredTextButton(localizer.localize("back"), skin, "big");
        backButton.setName("backButton");

        // A preferred width of 302 gives the wrapping label a width to wrap at.
        table.add(pleaseReadLabel)
                .prefWidth(302F)
                .row();
        // Bottom padding of 8 spaces the stacked controls; the back button, added last, has none.
        table.add(termsButton)
                .padBottom(8F)
                .row();
        table.add(checkBox)
                .padBottom(8F)
                .row();
        table.add(continueButton)
                .padBottom(8F)
                .row();
        table.add(backButton)
                .row();

        termsButton.addListener(new TermsClickListener(this));
        checkBox.addListener(new CheckboxEnableListener(this, continueButton, checkBox));
        continueButton.addListener(new NavigateToNewAccountListener(this));
        backButton.addListener(new NavigateToEntranceListener(this));
    }
}
