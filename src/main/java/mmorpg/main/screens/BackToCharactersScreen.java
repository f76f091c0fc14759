/*
 * PreWorldsScreen variant used to go back to the character list. Once the session is ready it
 * drops the selected key, and it always names CharacterScreen as the next screen.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.ViewportSet;
import app.net.GameClientFactory;
import app.session.Session;

public class BackToCharactersScreen extends PreWorldsScreen {

  public BackToCharactersScreen(
    UiAssets context, ViewportSet viewports,
    GameClientFactory clientFactory, Session account) {
    super(context, viewports, clientFactory, account);
  }

  @Override
  void onSessionReady(Session account) {
    // Clears the session's selected key whenever this screen updates the session.
    account.setSelectedKey(null);
  }

  /**
   * The next screen is always CharacterScreen.
   */
  @Override
  Class<? extends BaseScreen> nextScreenClass() {
    return CharacterScreen.class;
  }
}
