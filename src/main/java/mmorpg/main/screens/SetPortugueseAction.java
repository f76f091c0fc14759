/*
 * Click action that stores Portuguese as the preferred language, then finishes selection, which
 * loads its bundle.
 */
package mmorpg.main.screens;

import app.game.util.Language;
import app.ui.ActionClickListener;

class SetPortugueseAction extends ActionClickListener {
  final LanguageScreen screen;

  SetPortugueseAction(LanguageScreen language) {
    screen = language;
  }

  @Override
  public void run() {
    screen.profile.setLanguage(Language.PORTUGUESE);
    screen.finishLanguageSelection();
  }
}
