/*
 * Change listener that, on any change event from its actor, resets the rankings screen's page,
 * just as the reload listener does.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RankingsUpdateListener extends ChangeListener {
  final RankingsScreen screen;

  RankingsUpdateListener(RankingsScreen rankingsScreen) {
    screen = rankingsScreen;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    screen.resetPage();
  }
}
