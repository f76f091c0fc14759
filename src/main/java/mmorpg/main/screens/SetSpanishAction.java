/*
 * Click action that stores Spanish as the preferred language, then finishes selection, which loads
 * its bundle.
 */
package mmorpg.main.screens;

import app.game.util.Language;
import app.ui.ActionClickListener;

class SetSpanishAction extends ActionClickListener {
  final LanguageScreen screen;

  SetSpanishAction(LanguageScreen language) {
    screen = language;
  }

  @Override
  public void run() {
    screen.profile.setLanguage(Language.SPANISH);
    screen.finishLanguageSelection();
  }
}
