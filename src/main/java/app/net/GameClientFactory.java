/*
 * Creates GameClient instances, each with its own SessionCrypto and therefore its own AES key, and
 * keeps the current client as the inherited Holder value.
 */
package app.net;

import app.game.util.Holder;
import app.net.crypto.CipherProvider;
import app.net.crypto.SessionCrypto;

import java.net.InetSocketAddress;

public class GameClientFactory extends Holder<GameClient> {

    protected CipherProvider cipherProvider;
    private final InetSocketAddress address;

    public GameClientFactory(CipherProvider cipherProvider, InetSocketAddress address) {
        this.cipherProvider = cipherProvider;
        this.address = address;
    }

    public GameClient createClient() {
        SessionCrypto crypto = new SessionCrypto(cipherProvider);
        // A null override address falls back to the fixed default environment name; otherwise the
        // override's host string and port are used.
        return address == null
                ? new GameClient(crypto, "america")
                : new GameClient(crypto, new ServerAddress(address.getHostString(), address.getPort()));
    }

    public GameClient getClient() {
        return getValue();
    }

    public void setClient(GameClient client) {
        setValue(client);
    }
}
