/*
 * Lets an already available RankingEntry stand in wherever a Callable is expected; call does no
 * work and never throws.
 */
package mmorpg.main.screens;

import app.rpc.messages.RankingsProtos.RankingEntry;

import java.util.concurrent.Callable;

/**
 * Returns the ranking entry it was made with.
 */
public final class ResultCallable implements Callable {
    private final RankingEntry source;

    public ResultCallable(RankingEntry source) {
        this.source = source;
    }

    @Override
    public final Object call() throws Exception {
        return source;
    }
}
