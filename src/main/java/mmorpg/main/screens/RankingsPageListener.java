/*
 * Change listener for the rankings page control that reloads the rankings on every change.
 */
package mmorpg.main.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RankingsPageListener extends ChangeListener {
  /**
   * Only the screen is kept; the event and the changed actor are not read.
   */
  final RankingsScreen screen;

  RankingsPageListener(RankingsScreen rankingsScreen) {
    screen = rankingsScreen;
  }

  @Override
  public void changed(ChangeEvent event, Actor actor) {
    // Calls loadRankings directly, without calling resetPage first.
    screen.loadRankings();
  }
}
