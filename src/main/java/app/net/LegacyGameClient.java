/*
 * Concrete client for the legacy message pair that decodes each incoming packet as a
 * LegacyServerMessage; its address comes from an explicit host and port or from a ready
 * ServerAddress.
 */
package app.net;

import com.google.protobuf.InvalidProtocolBufferException;

import app.net.crypto.SessionCrypto;
import game.protocol.GameMessages;

public class LegacyGameClient extends AbstractClient<GameMessages.LegacyClientMessage, GameMessages.LegacyServerMessage> {

    public LegacyGameClient(SessionCrypto crypto, String host, int port) {
        this(crypto, new ServerAddress(host, port));
    }

    public LegacyGameClient(SessionCrypto crypto, ServerAddress address) {
        super(crypto, address);
    }

    @Override
    protected GameMessages.LegacyServerMessage decode(byte[] payload) throws InvalidProtocolBufferException {
        return GameMessages.LegacyServerMessage.parseFrom(payload);
    }
}
