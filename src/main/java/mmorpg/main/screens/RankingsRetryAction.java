package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.rpc.messages.RankingsProtos.RankingsRequest;

/**
 * Click action that drops one listener's cached result on the rankings screen and reloads the
 * rankings.
 */
class RankingsRetryAction extends ActionClickListener {
    final RankingsScreen owner;
    final RankingsRequest listener;

    RankingsRetryAction(RankingsScreen owner, RankingsRequest listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        owner.resultCache.remove(listener);
        owner.loadRankings();
    }
}
