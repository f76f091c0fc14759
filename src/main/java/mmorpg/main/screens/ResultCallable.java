package mmorpg.main.screens;

import app.rpc.protocol.ProtocolMessages.Result;

import java.util.concurrent.Callable;

/**
 * Hands the stored result to RankingsScreen through access$1400, then returns that same result.
 */
public final class ResultCallable implements Callable {
    private final Result source;

    public ResultCallable(Result source) {
        this.source = source;
    }

    @Override
    public final Object call() throws Exception {
        final Result current = source;
        RankingsScreen.access$1400(current);
        return current;
    }
}
