/*
 * Retry action bound to one RankingsRequest, built for the screen that made the request.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;
import app.rpc.messages.RankingsProtos.RankingsRequest;

/**
 * Click action that drops one request's cached result on the rankings screen and reloads the
 * rankings.
 */
class RankingsRetryAction extends ActionClickListener {
    final RankingsScreen owner;
    final RankingsRequest request;

    RankingsRetryAction(RankingsScreen owner, RankingsRequest request) {
        super();
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        // Order matters: the entry is removed before loadRankings runs, so the reload cannot see
        // it.
        owner.resultCache.remove(request);
        owner.loadRankings();
    }
}
