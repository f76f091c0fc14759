/*
 * Exercises the account half and the world half of a StandInServer on loopback.
 * accountWithCharacter makes an account and character through a GameClient and decrypts the
 * returned key into a token; worldLogin sends that token, encrypted with the new connection's
 * crypto, plus a character name over a LegacyGameClient. buildWorld turns the first WorldLoad into
 * entities and a LevelState, using loaded data assets. The tests walk the player into a wall and
 * log out, and check refusals for a wrong name, a bad token and a character already online.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.assets.AssetLoader;
import app.assets.UiAssets;
import app.bundle.data.ActorCache;
import app.bundle.data.SegmentCache;
import app.bundle.data.SpriteCache;
import app.entity.ActiveEntity;
import app.entity.ColorEntity;
import app.entity.MovableEntity;
import app.entity.StaticEntity;
import app.game.util.CipherSet;
import app.game.util.Language;
import app.session2.LevelState;
import app.net.crypto.SessionCrypto;
import app.version.Version;
import game.protocol.GameMessages;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.LegacyServerMessage;
import game.protocol.ModernProtocol;
import game.types.world.Geometry;
import standin.StandInServer;

import com.badlogic.gdx.Application;
import com.google.protobuf.ByteString;
import com.google.protobuf.Message;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * World login against the stand-in server over loopback: the token the account half issued, sent
 * on a LegacyGameClient as the login screens send it, gives the first world state.
 */
public class WorldServerTest {

    private static final Version VERSION = new Version(1, 2, 3, Application.ApplicationType.Desktop);
    private StandInServer server;
    private final CipherSet ciphers = new CipherSet();

    @Before
    public void startServer() throws Exception {
        HeadlessGdx.start();
        server = new StandInServer(new int[]{1, 2, 3});
        server.start(0, 0);
        // Only the public key goes through properties; both addresses are handed to the factories
        // directly.
        System.setProperty("server.publicKey", server.getPublicKey());
        ciphers.initialize();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("server.publicKey");
    }

    /**
     * Works for either client type through AbstractClient, with a 30 s budget; unlike the account
     * tests' reply it does not check for errors.
     */
    private static <T extends Message> T poll(AbstractClient<?, T> client) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            T message = client.pollMessage();
            if (message != null) return message;
            Thread.sleep(10);
        }
        throw new AssertionError("No reply");
    }

    /** A new account with one character; returns the account's token T. */
    private byte[] accountWithCharacter(String name) throws Exception {
        GameClient client = new GameClientFactory(ciphers, new InetSocketAddress(server.getHost(), server.getAccountPort())).createClient();
        client.connect(VERSION);
        SessionCrypto crypto = client.getCrypto();
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreateAccount(ModernProtocol.CreateAccountRequest.newBuilder()
                .setEmail(ByteString.copyFrom(crypto.encrypt((name.replace(" ", "") + "@example.com").getBytes())))
                .setPassword(ByteString.copyFrom(crypto.encrypt(crypto.hash("secret12".getBytes()).getBytes())))).build());
        ByteString key = poll(client).getCreateAccount().getKey();
        client.sendMessage(ModernProtocol.ClientMessage.newBuilder().setCreatePlayer(ModernProtocol.CreatePlayer.newBuilder()
                .setEmail(key).setName(name)).build());
        assertEquals(ModernProtocol.CreateCharacterResult.Status.SUCCESSFUL, poll(client).getCreateResult().getStatus());
        // The key is decrypted with this connection's crypto, and worldLogin encrypts the raw
        // token again with its own connection's crypto.
        return crypto.decrypt(key.toByteArray());
    }

    private LegacyGameClient worldLogin(byte[] token, String name) {
        LegacyGameClient client = new LegacyGameClientFactory(ciphers, null).createClient(server.getHost(), server.getWorldPort());
        client.connect(VERSION);
        client.sendMessage(LegacyClientMessage.newBuilder().setLogin(GameMessages.LoginRequest.newBuilder()
                .setToken(ByteString.copyFrom(client.getCrypto().encrypt(token))).setCharacterName(name)).build());
        return client;
    }

    /** The world as ConnectingScreen builds it from the first state: entities by kind, then the level state. */
    private static LevelState buildWorld(GameMessages.WorldLoad load, int worldId) {
        UiAssets assets = AssetLoader.createAssets(Language.ENGLISH);
        assets.finishLoading();
        List<MovableEntity> entities = new ArrayList<>();
        for (GameMessages.Entity e : load.getEntitiesList()) {
            // Players become ColorEntity; monsters become ActiveEntity with actor data looked up
            // by type id; anything that is neither is treated as an NPC and becomes StaticEntity
            // with sprite data.
            entities.add(e.hasPlayer() ? new ColorEntity(e) : e.hasMonster()
                    ? new ActiveEntity(e, assets.get("data/monsters.data", ActorCache.class).get(e.getMonster().getTypeId()))
                    : new StaticEntity(e, assets.get("data/npcs.data", SpriteCache.class).get(e.getNpc().getTypeId())));
        }
        LevelState state = new LevelState(load, worldId, entities, false);
        // The maps asset must hold areas for the world id the state reports.
        assertTrue(assets.get("data/maps.data", SegmentCache.class).get(state.getWorldId()).getAreasCount() > 0);
        return state;
    }

    @Test
    public void worldLoginGivesTheFirstWorldStateAndStepsAreJudgedByTheMap() throws Exception {
        LegacyGameClient client = worldLogin(accountWithCharacter("Sir Knight"), "Sir Knight");
        GameMessages.WorldLoad load = poll(client).getWorldLoad();
        LevelState world = buildWorld(load, 1);
        assertEquals("Sir Knight", world.getPlayer().getName());
        assertEquals(load.getSpawnPoint(), world.getPlayer().getPosition());
        assertTrue(world.getEntities().values().stream().anyMatch(e -> e instanceof ActiveEntity));
        assertTrue(world.getEntities().values().stream().anyMatch(e -> e instanceof StaticEntity));

        // The spawn point is next to the wall at x = 0 on the first map: west is refused there.
        Geometry.Position at = load.getSpawnPoint();
        // Each step west from the spawn x down to x = 1 is answered with an entity update for the
        // player; a spawn at x = 5 takes 4 steps.
        for (int x = at.getX(); x > 1; x--) {
            client.sendMessage(LegacyClientMessage.newBuilder().setMove(GameMessages.MoveRequest.newBuilder()
                    .setDirection(Geometry.Heading.Direction.WEST)).build());
            LegacyServerMessage step = poll(client);
            assertEquals(load.getPlayerId(), step.getEntityList().getId());
        }
        client.sendMessage(LegacyClientMessage.newBuilder().setMove(GameMessages.MoveRequest.newBuilder()
                .setDirection(Geometry.Heading.Direction.WEST)).build());
        // The next step, toward the wall, gets a refresh instead of an entity update.
        assertTrue(poll(client).hasRefresh());

        client.sendMessage(LegacyClientMessage.newBuilder().setLogout(GameMessages.LogoutRequest.getDefaultInstance()).build());
        // The logout reply carries Code.LOGOUT in that field.
        assertEquals(GameMessages.ServerStatus.Code.LOGOUT, poll(client).getGoldUpdate().getSpawnInfo());
    }

    @Test
    public void aRefusedWorldLoginShowsItsStatus() throws Exception {
        byte[] token = accountWithCharacter("Merlin");
        // A character name that is not on the token's account is refused with INVALID_LOGIN.
        assertEquals(GameMessages.ServerStatus.Code.INVALID_LOGIN, poll(worldLogin(token, "Morgana")).getLoginFailure().getStatus());
        assertEquals(GameMessages.ServerStatus.Code.INVALID_LOGIN, poll(worldLogin(new byte[32], "Merlin")).getLoginFailure().getStatus());

        LegacyGameClient first = worldLogin(token, "Merlin");
        // The first login must receive its world state before the second try, so the character is
        // already online when the same token and name come in again.
        assertTrue(poll(first).hasWorldLoad());
        assertEquals(GameMessages.ServerStatus.Code.ALREADY_ONLINE, poll(worldLogin(token, "Merlin")).getLoginFailure().getStatus());
    }
}
