/*
 * Concrete client for the ModernProtocol message pair that decodes each incoming packet as a
 * ServerMessage and can derive its address from an environment name.
 */
package app.net;

import com.google.protobuf.InvalidProtocolBufferException;

import app.net.crypto.SessionCrypto;
import game.protocol.ModernProtocol;

public class GameClient extends AbstractClient<ModernProtocol.ClientMessage, ModernProtocol.ServerMessage> {

    public GameClient(SessionCrypto crypto, String env) {
        // The host is the environment name followed by a fixed domain suffix, and the port is
        // fixed.
        this(crypto, new ServerAddress(env + ".game.example", 40000));
    }

    public GameClient(SessionCrypto crypto, ServerAddress address) {
        super(crypto, address);
    }

    @Override
    protected ModernProtocol.ServerMessage decode(byte[] payload) throws InvalidProtocolBufferException {
        return ModernProtocol.ServerMessage.parseFrom(payload);
    }
}
