package app.session;

import app.game.util.Holder;

/**
 * Binds the generic Holder to Session so callers get a Session without casts.
 */
public class SessionHolder extends Holder<Session> {}
