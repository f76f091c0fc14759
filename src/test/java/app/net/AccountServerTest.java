/*
 * Runs a StandInServer on loopback and connects GameClients built as the program builds them, with
 * system properties feeding ServerConfig and its address going to GameClientFactory. Each test
 * gets a fresh server, and the properties are cleared afterwards so changes made inside a test
 * don't reach the next one. connect waits until the client is either connected or failed, and
 * reply polls the client's queue for the next message. Account creation and login send the email
 * and the hashed password encrypted with the connection's SessionCrypto.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import app.HeadlessGdx;
import app.game.util.CipherSet;
import app.game.util.ServerConfig;
import app.net.crypto.SessionCrypto;
import app.version.Version;
import game.protocol.ModernProtocol;
import game.protocol.ModernProtocol.ServerMessage;
import standin.StandInServer;

import com.badlogic.gdx.Application;
import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The account connection against the stand-in server over loopback, made as the program makes it:
 * ServerConfig from the settings, GameClientFactory, connect with the client's version.
 */
public class AccountServerTest {

    private StandInServer server;
    private final CipherSet ciphers = new CipherSet();
    private GameClientFactory factory;

    @Before
    public void startServer() throws Exception {
        HeadlessGdx.start();
        // The tests show what these numbers allow: 1.2.3 connects cleanly, 1.2.9 connects with a
        // patch mismatch, and 1.1.9 is refused as outdated.
        server = new StandInServer(new int[]{1, 2, 3});
        // The ports in use are read back from the server afterwards rather than fixed in the test.
        server.start(0, 0);
        System.setProperty("server.primaryAddress", server.getHost() + ":" + server.getAccountPort());
        System.setProperty("server.publicKey", server.getPublicKey());
        // Initialized before any factory or client is made from it.
        ciphers.initialize();
        factory = new GameClientFactory(ciphers, ServerConfig.create().getPrimaryAddress());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("server.primaryAddress");
        System.clearProperty("server.publicKey");
    }

    private GameClient connect(int major, int minor, int patch) throws InterruptedException {
        GameClient client = factory.createClient();
        client.connect(new Version(major, minor, patch, Application.ApplicationType.Desktop));
        // Waits at most 3000 × 10 ms = 30 s for either outcome, whichever comes first.
        for (int i = 0; i < 3000 && !client.isConnected() && client.getError() == null; i++) Thread.sleep(10);
        // a refused connection never counts as connected, also once its connecting thread is done
        Thread.sleep(50);
        // Exactly one of the two may hold: connected with no error, or an error and not connected.
        assertTrue(client.isConnected() != (client.getError() != null));
        return client;
    }

    private static ServerMessage reply(GameClient client) throws InterruptedException {
        // The same 30 s budget; an error seen while waiting fails at once instead of running out
        // the clock.
        for (int i = 0; i < 3000; i++) {
            ServerMessage message = client.pollMessage();
            if (message != null) return message;
            assertNull(client.getError());
            Thread.sleep(10);
        }
        throw new AssertionError("No reply");
    }

    @Test
    public void handshakeGivesASessionTheServerEchoesOn() throws Exception {
        GameClient client = connect(1, 2, 3);
        assertNull(client.getError());
        assertFalse(client.hasPatchMismatch());

        client.sendMessage(ModernProtocol.ClientMessage.newBuilder()
                .setLatencyReport(game.protocol.Build.LatencyReport.newBuilder().setLatency(42)).build());
        assertEquals(42, reply(client).getLatencyReport().getLatency());
        // Same major and minor but another patch still connects, only flagged.
        assertTrue(connect(1, 2, 9).hasPatchMismatch());
    }

    /**
     * Collects threads that are WAITING with a sendNextMessage frame on their stack, i.e. idle
     * writer threads; callers subtract an earlier snapshot to find the ones belonging to a new
     * client.
     */
    private static Set<Thread> waitingWriters() {
        Set<Thread> writers = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, frames) -> {
            if (thread.getState() == Thread.State.WAITING
                    && Arrays.stream(frames).anyMatch(frame -> frame.getMethodName().equals("sendNextMessage"))) writers.add(thread);
        });
        return writers;
    }

    @Test(timeout = 30000)
    public void aWriterWokenWithNothingQueuedWaitsAgainAndGoesOnSending() throws Exception {
        Set<Thread> before = waitingWriters();
        GameClient client = connect(1, 2, 3);
        Set<Thread> writers = new HashSet<>();
        // Allows up to 3 s for the new client's writer to appear and park.
        for (int i = 0; i < 300 && writers.isEmpty(); i++) {
            Thread.sleep(10);
            writers = waitingWriters();
            writers.removeAll(before);
        }
        assertEquals(1, writers.size());
        // the client's writer is woken with nothing queued
        writers.iterator().next().interrupt();
        // Gives the interrupted writer time to wake, find no message and go back to waiting before
        // anything is queued.
        Thread.sleep(100);

        client.sendMessage(ModernProtocol.ClientMessage.newBuilder()
                .setLatencyReport(game.protocol.Build.LatencyReport.newBuilder().setLatency(7)).build());
        // If the interrupt had stopped or stalled the writer, this message would never leave and
        // reply would fail; the 30 s test timeout bounds the whole run.
        assertEquals(7, reply(client).getLatencyReport().getLatency());
    }

    @Test
    public void handshakeRejectionsBecomeTheClientsErrors() throws Exception {
        // An older minor version is refused outright with OutdatedClientException.
        assertEquals(OutdatedClientException.class, connect(1, 1, 9).getError().getClass());

        server.setUpdating(true);
        assertEquals(ServerUpdatingException.class, connect(1, 2, 3).getError().getClass());
        // Reset right away, or every later connect in this test would also be refused as updating.
        server.setUpdating(false);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A freshly generated 2048-bit RSA key that is not the server's, so the handshake fails
        // with InvalidServerKeyException.
        System.setProperty("server.publicKey", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        assertEquals(InvalidServerKeyException.class, connect(1, 2, 3).getError().getClass());

        int closedPort;
        // Opening and closing a socket on a free port yields a port with nothing listening, so
        // connecting there fails with ConnectionFailedException.
        try (java.net.ServerSocket unused = new java.net.ServerSocket(0)) {
            closedPort = unused.getLocalPort();
        }
        System.setProperty("server.primaryAddress", server.getHost() + ":" + closedPort);
        // The factory is rebuilt because it takes its address when constructed.
        factory = new GameClientFactory(ciphers, ServerConfig.create().getPrimaryAddress());
        assertEquals(ConnectionFailedException.class, connect(1, 2, 3).getError().getClass());
    }

    @Test
    public void withoutSettingsTheClientKeepsItsOwnServer() {
        // Without an address property ServerConfig falls back to a built-in primary address with
        // no secondary and reports itself not enabled; the client then aims at that default host
        // on port 40000.
        System.clearProperty("server.primaryAddress");
        ServerConfig config = ServerConfig.create();
        assertNull(config.getSecondaryAddress());
        assertFalse(config.isEnabled());

        ServerAddress address = new GameClientFactory(ciphers, config.getPrimaryAddress()).createClient().getAddress();
        assertEquals("america.game.example", address.getHost());
        assertEquals(40000, address.getPort());
    }

    /** Creates an account and a character on one connection, as the new-account screens do. */
    private void createAccountWithCharacter(String email, String password, String name) throws Exception {
        GameClient client = connect(1, 2, 3);
        SessionCrypto crypto = client.getCrypto();
        // The email bytes are encrypted as they are, while the password is hashed first and the
        // hash's bytes are what get encrypted.
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreateAccount(ModernProtocol.CreateAccountRequest.newBuilder()
                .setEmail(seal(crypto, email.getBytes())).setPassword(seal(crypto, crypto.hash(password.getBytes()).getBytes()))).build());
        ModernProtocol.CreateAccountResponse created = reply(client).getCreateAccount();
        assertEquals(ModernProtocol.CreateAccountResponse.Status.SUCCESSFUL, created.getStatus());

        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreatePlayer(ModernProtocol.CreatePlayer.newBuilder()
                .setEmail(created.getKey()).setName(name)).build());
        assertEquals(ModernProtocol.CreateCharacterResult.Status.SUCCESSFUL, reply(client).getCreateResult().getStatus());
    }

    private static ByteString seal(SessionCrypto crypto, byte[] plain) {
        return ByteString.copyFrom(crypto.encrypt(plain));
    }

    /**
     * Sends credentials the same way account creation does and returns whatever arrives first.
     */
    private static ServerMessage login(GameClient client, String email, String password) throws InterruptedException {
        SessionCrypto crypto = client.getCrypto();
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCredentials(ModernProtocol.CredentialsRequest.newBuilder()
                .setEmail(seal(crypto, email.getBytes())).setPassword(seal(crypto, crypto.hash(password.getBytes()).getBytes()))).build());
        return reply(client);
    }

    @Test
    public void loginReturnsTheCharacterList() throws Exception {
        createAccountWithCharacter("knight@example.com", "secret12", "Sir Knight");

        GameClient client = connect(1, 2, 3);
        ServerMessage login = login(client, "knight@example.com", "secret12");
        assertEquals(ServerMessage.Type.GET_LOGIN_KEY, login.getType());
        assertEquals(ModernProtocol.LoginResponse.Result.SUCCESSFUL, login.getLoginKeyResponse().getResult());

        // The session data from the login reply is sent back in a KeyRequest, which answers with
        // the character list.
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setKeyRequest(ModernProtocol.KeyRequest.newBuilder()
                .setSessionKey(login.getLoginKeyResponse().getSessionData())).build());
        ServerMessage players = reply(client);
        assertEquals(ServerMessage.Type.GET_PLAYERS, players.getType());
        assertEquals(ModernProtocol.PlayersResponse.Result.SUCCESSFUL, players.getPlayersResponse().getResult());
        assertEquals(1, players.getPlayersResponse().getRecordsCount());
        assertEquals("Sir Knight", players.getPlayersResponse().getRecords(0).getName());
        // A fresh account has no character selected yet.
        assertFalse(players.getPlayersResponse().hasSelectedKey());
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreRefused() throws Exception {
        createAccountWithCharacter("mage@example.com", "secret12", "Merlin");

        GameClient client = connect(1, 2, 3);
        // A wrong password and an unknown email get the same INVALID_LOGIN, and the connection
        // stays usable for the next attempt.
        assertEquals(ModernProtocol.LoginResponse.Result.INVALID_LOGIN, login(client, "mage@example.com", "secret13").getLoginKeyResponse().getResult());
        assertEquals(ModernProtocol.LoginResponse.Result.INVALID_LOGIN, login(client, "nobody@example.com", "secret12").getLoginKeyResponse().getResult());
        // Refused logins carry no session data.
        assertFalse(login(client, "mage@example.com", "secret13").getLoginKeyResponse().hasSessionData());
    }
}
