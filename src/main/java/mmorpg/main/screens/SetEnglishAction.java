/*
 * Click action that stores English as the preferred language, then finishes selection, which loads
 * its bundle.
 */
package mmorpg.main.screens;

import app.game.util.Language;
import app.ui.ActionClickListener;

class SetEnglishAction extends ActionClickListener {
  final LanguageScreen screen;

  SetEnglishAction(LanguageScreen language) {
    screen = language;
  }

  @Override
  public void run() {
    screen.profile.setLanguage(Language.ENGLISH);
    screen.finishLanguageSelection();
  }
}
