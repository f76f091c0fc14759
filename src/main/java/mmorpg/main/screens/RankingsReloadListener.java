/*
 * Change listener that resets the rankings screen's page whenever the actor it is attached to
 * fires a change event.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RankingsReloadListener extends ChangeListener {
  final RankingsScreen screen;

  RankingsReloadListener(RankingsScreen rankingsScreen) {
    screen = rankingsScreen;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    screen.resetPage();
  }
}
