package mmorpg.main.screens;

import app.ui.ActionClickListener;
import game.protocol.ProtocolListeners;

/**
 * Click action that drops one listener's cached result on the rankings screen and reloads the
 * rankings.
 */
class ListenerRemover extends ActionClickListener {
    final RankingsScreen owner;
    final ProtocolListeners.Listener listener;

    ListenerRemover(RankingsScreen owner, ProtocolListeners.Listener listener) {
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
