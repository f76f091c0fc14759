/*
 * Creates LegacyGameClient instances, each with a fresh SessionCrypto, and keeps the current
 * client as the inherited Holder value.
 */
package app.net;

import app.game.util.Holder;
import app.net.crypto.CipherProvider;
import app.net.crypto.SessionCrypto;

import java.net.InetSocketAddress;

public class LegacyGameClientFactory extends Holder<LegacyGameClient> {

    protected CipherProvider cipherProvider;
    private final InetSocketAddress address;

    public LegacyGameClientFactory(CipherProvider cipherProvider, InetSocketAddress address) {
        this.cipherProvider = cipherProvider;
        this.address = address;
    }

    public LegacyGameClient createClient(String host, int port) {
        SessionCrypto crypto = new SessionCrypto(cipherProvider);
        // When the factory has an override address, it replaces the host and port passed in; those
        // arguments are used only when the factory was given null.
        return address == null
                ? new LegacyGameClient(crypto, host, port)
                : new LegacyGameClient(crypto, new ServerAddress(address.getHostString(), address.getPort()));
    }

    public LegacyGameClient getClient() {
        return getValue();
    }

    public void setClient(LegacyGameClient client) {
        setValue(client);
    }
}
