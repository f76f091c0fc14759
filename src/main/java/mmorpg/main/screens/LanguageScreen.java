/*
 * Lets the player pick the game's language before the splash screen. buildBody shows one button
 * per language, each wired to an action that stores the choice in the preferences and then calls
 * finishLanguageSelection. That method loads the text bundle for the stored language and moves on
 * to SplashScreen.
 */
package mmorpg.main.screens;

import app.assets.AssetLoader;
import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.ViewportSet;
import app.ui.ColoredTextButton;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class LanguageScreen extends LogoScreen {

  final GamePrefs profile;

  public LanguageScreen(UiAssets context, ViewportSet viewports, GamePrefs profile) {
    super(context, viewports);
    this.profile = profile;
  }

  /**
   * Reads the language back from the preferences, so it has to be set there before this call; the
   * bundle is loaded before the screen switch.
   */
  final void finishLanguageSelection() {
    AssetLoader.loadBundle(context, profile.getLanguage());
    setNextScreen(SplashScreen.class);
  }

  @Override
  protected LayoutStyle logoSize() {
    return LayoutStyle.DEFAULT;
  }

  @Override
  protected void buildBody(Table container) {
    Skin skin = context.getSkin();
    // Button labels are literal strings written in their own language, not localized.
    ColoredTextButton english = new ColoredTextButton("English", skin, "big");
    english.setName("englishButton");
    ColoredTextButton portuguese = new ColoredTextButton("Portugu\u00eas", skin, "big");
    portuguese.setName("portugueseButton");
    ColoredTextButton spanish = new ColoredTextButton("Espa\u00f1ol", skin, "big");
    spanish.setName("spanishButton");

    VerticalGroup options = new VerticalGroup();
    options.top().space(8);

    options.addActor(english);
    options.addActor(portuguese);
    options.addActor(spanish);

    container.add(options).row();

    english.addListener(new SetEnglishAction(this));
    portuguese.addListener(new SetPortugueseAction(this));
    spanish.addListener(new SetSpanishAction(this));
  }
}
