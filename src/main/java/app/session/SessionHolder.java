/*
 * Typed wrapper over Holder that stores and returns the shared Session.
 */
package app.session;

import app.game.util.Holder;

public class SessionHolder extends Holder<Session> {

    public Session getSession() {
        return getValue();
    }

    public void setSession(Session session) {
        setValue(session);
    }
}
