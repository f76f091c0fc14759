/*
 * Tests the account side of login against a StandInServer. The server is started for each test
 * with ports 0, 0, and its account port is then read back. The client reaches it through a
 * GameClientFactory built from system properties that point at that server's address and public
 * key. PacketDispatcher with Collect handlers reads raw replies, while LoginFlow is checked for
 * what a login writes into a Session. Replies are taken only when the test thread polls, inside
 * await, which gives up after about 30 seconds. Login tests first make their account with
 * createAccount, through the encrypted create-account and create-player requests.
 */
package mmorpg.main.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.game.util.CipherSet;
import app.game.util.ServerConfig;
import app.net.ConnectionFailedException;
import app.net.GameClient;
import app.net.GameClientFactory;
import app.net.crypto.SessionCrypto;
import app.session.Session;
import app.version.Version;
import game.protocol.GameMessages;
import game.protocol.ModernProtocol;
import game.protocol.ModernProtocol.LoginResponse;
import game.protocol.ModernProtocol.PlayersResponse;
import game.protocol.ModernProtocol.ServerMessage;
import game.types.player.Titles;
import standin.StandInServer;

import com.badlogic.gdx.Application;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The login screens' flow and reply dispatcher against the stand-in server over loopback, on the
 * account connection that GameClientFactory makes from the settings.
 */
public class LoginFlowTest {

    private StandInServer server;
    private GameClientFactory factory;
    /**
     * This fixed client version is sent on every connect.
     */
    private final Version version = new Version(1, 2, 3, Application.ApplicationType.Desktop);

    @Before
    public void startServer() throws Exception {
        HeadlessGdx.start();
        server = new StandInServer(new int[]{1, 2, 3});
        server.start(0, 0);
        // These properties must be set before ServerConfig.create reads them below, so that the
        // factory aims at this test's server.
        System.setProperty("server.primaryAddress", server.getHost() + ":" + server.getAccountPort());
        System.setProperty("server.publicKey", server.getPublicKey());
        CipherSet ciphers = new CipherSet();
        // The ciphers are initialized before they are handed to the factory.
        ciphers.initialize();
        factory = new GameClientFactory(ciphers, ServerConfig.create().getPrimaryAddress());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The properties are cleared so that later tests do not pick up this server's address.
        System.clearProperty("server.primaryAddress");
        System.clearProperty("server.publicKey");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks every 10 ms for up to 3000 tries, about 30 seconds. It then asserts once more, so
        // a timeout fails the test instead of passing silently.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private GameClient connect() {
        GameClient client = factory.createClient();
        // The client is returned connected but not yet logged in.
        client.connect(version);
        return client;
    }

    private static ByteString seal(SessionCrypto crypto, byte[] bytes) {
        // Fields are encrypted with the connection's session crypto before sending.
        return ByteString.copyFrom(crypto.encrypt(bytes));
    }

    /** The new-account and new-character requests, as those screens send them; gives the token. */
    private ByteString createAccount(String email, String password, String name) throws Exception {
        GameClient client = connect();
        PacketDispatcher dispatcher = new PacketDispatcher(client);
        SessionCrypto crypto = client.getCrypto();
        List<ServerMessage> replies = new ArrayList<>();
        // The password is hashed and then encrypted, while the e-mail is only encrypted.
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreateAccount(ModernProtocol.CreateAccountRequest.newBuilder()
                .setEmail(seal(crypto, email.getBytes())).setPassword(seal(crypto, crypto.hash(password.getBytes()).getBytes()))).build());
        // Registering after sending is enough here, since replies reach handlers only when poll is
        // called inside await.
        dispatcher.register(new Collect(ServerMessage.Type.CREATE_ACCOUNT, replies));
        // poll returns null while no error is pending. A connection error keeps the condition
        // false, so the wait fails.
        await(() -> dispatcher.poll() == null && replies.size() == 1);
        // The reply's key is decrypted to give the token that a logged-in Session later holds.
        ByteString token = ByteString.copyFrom(crypto.decrypt(replies.get(0).getCreateAccount().getKey().toByteArray()));
        // The create-player request names the account by the encrypted token in its email field.
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreatePlayer(ModernProtocol.CreatePlayer.newBuilder()
                .setEmail(seal(crypto, token.toByteArray())).setName(name).setVocation(Titles.Title.Type.MAGE)).build());
        // Both handlers share the replies list, so the second reply is expected at index 1.
        dispatcher.register(new Collect(ServerMessage.Type.CREATE_PLAYER, replies));
        await(() -> dispatcher.poll() == null && replies.size() == 2);
        assertEquals(ModernProtocol.CreateCharacterResult.Status.SUCCESSFUL, replies.get(1).getCreateResult().getStatus());
        // Disconnecting here means each login test uses a connection of its own.
        client.disconnect();
        return token;
    }

    /** Keeps each reply of its type; the dispatcher's handler for these tests. */
    private static class Collect extends PacketDispatcher.PacketHandler {
        private final List<ServerMessage> replies;

        Collect(ServerMessage.Type type, List<ServerMessage> replies) {
            super(type);
            this.replies = replies;
        }

        @Override
        void handle(ServerMessage message) {
            replies.add(message);
        }
    }

    @Test
    public void loginFillsTheSessionWithTheCharacters() throws Exception {
        ByteString token = createAccount("ann@mail.test", "secret1", "Ann Lee");
        Session session = new Session();
        LoginFlow flow = new LoginFlow(session, connect());
        flow.sendCredentials("ann@mail.test", "secret1");
        // sendCredentials only sends the request. isLoggedIn turns true once the reply has been
        // taken in by the flow.
        await(flow::isLoggedIn);

        // The session holds the same token that createAccount got back.
        assertEquals(token, session.getPlayer());
        assertEquals(1, session.getRecords().size());
        assertEquals("Ann Lee", session.getRecords().get(0).getName());
        assertEquals(Titles.Title.Type.MAGE, session.getRecords().get(0).getVocation());
        // No character is selected yet right after login.
        assertNull(session.findSelectedRecord());
    }

    @Test
    public void wrongPasswordAndUnknownEmailAreRefused() throws Exception {
        createAccount("bob@mail.test", "secret1", "Bob");
        // A wrong password and an unknown e-mail must give the same result, INVALID_LOGIN.
        for (String[] credentials : new String[][]{{"bob@mail.test", "secret2"}, {"nobody@mail.test", "secret1"}}) {
            Session session = new Session();
            LoginFlow flow = new LoginFlow(session, connect());
            flow.sendCredentials(credentials[0], credentials[1]);
            await(() -> flow.getErrorCode() != null);
            // assertSame works here because enum constants are single instances.
            assertSame(LoginResponse.Result.INVALID_LOGIN, flow.getErrorCode());
            assertFalse(flow.isLoggedIn());
            assertNull(session.getPlayer());
        }
    }

    @Test
    public void autoLoginTakesTheSavedKeyAndARefusedKeyIsReported() throws Exception {
        ByteString token = createAccount("cid@mail.test", "secret1", "Cid");
        Session saved = new Session();
        saved.setPlayer(token);
        LoginFlow flow = new LoginFlow(saved, connect());
        // The login uses the token already in the session, with no credentials.
        flow.sendSessionRequest();
        await(flow::isLoggedIn);
        assertEquals("Cid", saved.getRecords().get(0).getName());

        Session stale = new Session();
        // This token was never issued by the server.
        stale.setPlayer(ByteString.copyFromUtf8("not a key"));
        LoginFlow refused = new LoginFlow(stale, connect());
        refused.sendSessionRequest();
        await(() -> refused.getPlayersError() != null);
        // The refusal arrives through getPlayersError rather than getErrorCode, and the login
        // stays unfinished.
        assertSame(PlayersResponse.Result.REFRESH_LOGIN_KEY, refused.getPlayersError());
        assertFalse(refused.isLoggedIn());
    }

    @Test
    public void repliesGoToTheirHandlersInOrderAndAnErrorIsReportedOnce() throws Exception {
        GameClient client = connect();
        PacketDispatcher dispatcher = new PacketDispatcher(client);
        List<ServerMessage> first = new ArrayList<>(), second = new ArrayList<>(), players = new ArrayList<>();
        dispatcher.register(new Collect(ServerMessage.Type.LIST_WORLDS, first));
        dispatcher.register(new Collect(ServerMessage.Type.GET_PLAYERS, players));
        // Two LIST_WORLDS handlers are registered with a GET_PLAYERS handler between them, so each
        // reply type is handed to its own handlers in registration order.
        dispatcher.register(new Collect(ServerMessage.Type.LIST_WORLDS, second));
        ModernProtocol.ClientMessage list = ModernProtocol.ClientMessage.newBuilder()
                .setListWorlds(GameMessages.ListWorldsRequest.newBuilder().setWorldId(1)).build();
        client.sendMessage(list);
        // The reply to this key request reaches the GET_PLAYERS handler.
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder()
                .setKeyRequest(ModernProtocol.KeyRequest.newBuilder().setSessionKey(ByteString.copyFromUtf8("x"))).build());
        // Three LIST_WORLDS replies meet two LIST_WORLDS handlers. Each handler takes exactly one
        // reply, so first and second each hold one, and the third reply is not counted by either.
        client.sendMessage(list);
        client.sendMessage(list);
        // Waiting on the last-registered handler means the earlier handlers have had their replies
        // too.
        await(() -> dispatcher.poll() == null && second.size() == 1);
        assertEquals(1, first.size());
        assertEquals(1, players.size());

        // With the server stopped, the new connection must fail, and the failure is reported
        // through poll.
        server.stop();
        PacketDispatcher refused = new PacketDispatcher(connect());
        Exception error = null;
        // poll is retried every 10 ms until it returns an error, up to about 30 seconds.
        for (int i = 0; i < 3000 && error == null; i++) {
            error = refused.poll();
            Thread.sleep(10);
        }
        assertTrue(error instanceof ConnectionFailedException);
        // The error is reported once: the next poll returns null.
        assertNull(refused.poll());
    }
}
