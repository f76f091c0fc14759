/*
 * Signs a second player in from a plain protocol client, for tests that need someone to trade
 * with. The constructor talks to the account port to create an account and a character, then logs
 * into the world port with the account's token and keeps the world load the server returns. After
 * that, tests send raw client messages with send and read replies with await, which drops every
 * message that does not match. close sends a logout.
 */
package mmorpg.main.ui.dialog;

import app.game.util.CipherSet;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.net.LegacyGameClient;
import app.net.LegacyGameClientFactory;
import app.net.crypto.SessionCrypto;
import app.version.Version;
import game.protocol.GameMessages;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.LegacyServerMessage;
import game.protocol.ModernProtocol;
import standin.StandInServer;

import com.badlogic.gdx.Application;
import com.google.protobuf.ByteString;

import java.net.InetSocketAddress;
import java.util.function.Predicate;

/**
 * Test helper for trades: a second player on the same stand-in, as a plain client of the world
 * protocol (a new account and character, then the world login), answering as a player would.
 */
final class TradePartner implements AutoCloseable {

    /**
     * The client version sent with both connects.
     */
    private static final Version VERSION = new Version(1, 0, 0, Application.ApplicationType.Desktop);
    private final LegacyGameClient client;
    /**
     * The WorldLoad that answers the login; tests read the partner's player id from it.
     */
    final GameMessages.WorldLoad load;

    TradePartner(StandInServer server, String name) throws Exception {
        CipherSet ciphers = new CipherSet();
        ciphers.initialize();
        GameClient account = new GameClientFactory(ciphers, new InetSocketAddress(server.getHost(), server.getAccountPort())).createClient();
        account.connect(VERSION);
        // The email and the password both travel encrypted with this account connection's crypto;
        // the password is hashed first.
        SessionCrypto crypto = account.getCrypto();
        account.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreateAccount(ModernProtocol.CreateAccountRequest.newBuilder()
                .setEmail(ByteString.copyFrom(crypto.encrypt((name + "@example.com").getBytes())))
                .setPassword(ByteString.copyFrom(crypto.encrypt(crypto.hash("secret12".getBytes()).getBytes())))).build());
        // The reply carries the account key sealed for this connection; it is passed on unchanged
        // as the CreatePlayer email field.
        ByteString key = poll(account).getCreateAccount().getKey();
        account.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreatePlayer(ModernProtocol.CreatePlayer.newBuilder()
                .setEmail(key).setName(name)).build());
        // The CreatePlayer reply is read only so that the next step waits for it; its status is
        // not checked.
        poll(account);
        // The key is opened with the account connection's crypto, because the world connection
        // below has its own, and the token is sealed again with that one.
        byte[] token = crypto.decrypt(key.toByteArray());
        client = new LegacyGameClientFactory(ciphers, null).createClient(server.getHost(), server.getWorldPort());
        client.connect(VERSION);
        client.sendMessage(LegacyClientMessage.newBuilder().setLogin(GameMessages.LoginRequest.newBuilder()
                .setToken(ByteString.copyFrom(client.getCrypto().encrypt(token))).setCharacterName(name)).build());
        // Any messages that arrive before the world load are read and dropped by await.
        load = await(LegacyServerMessage::hasWorldLoad).getWorldLoad();
    }

    private static ModernProtocol.ServerMessage poll(GameClient client) throws InterruptedException {
        // Polls every 10 ms, at most 500 times, so it sleeps about 5 seconds in all before failing
        // the test with "No reply".
        for (int i = 0; i < 500; i++) {
            ModernProtocol.ServerMessage message = client.pollMessage();
            if (message != null) return message;
            Thread.sleep(10);
        }
        throw new AssertionError("No reply");
    }

    /** The next message that matches, the others read and dropped. */
    LegacyServerMessage await(Predicate<LegacyServerMessage> wanted) throws InterruptedException {
        // Sleeps only when nothing arrived, so unwanted messages are read back to back and each
        // uses up one of the 1000 tries; dropped messages are gone for later calls.
        for (int i = 0; i < 1000; i++) {
            LegacyServerMessage message = client.pollMessage();
            if (message != null && wanted.test(message)) return message;
            if (message == null) Thread.sleep(10);
        }
        throw new AssertionError("No such message");
    }

    void send(LegacyClientMessage.Builder message) {
        client.sendMessage(message.build());
    }

    @Override
    public void close() {
        // Leaves the world by sending a logout request with default fields.
        send(LegacyClientMessage.newBuilder().setLogout(GameMessages.LogoutRequest.getDefaultInstance()));
    }
}
