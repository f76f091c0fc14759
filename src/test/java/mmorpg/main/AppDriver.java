/*
 * A test opens one driver in try-with-resources. The constructor clears the "kakele" preferences,
 * points the client at the server through system properties, and creates GameApplication at 800 ×
 * 480. The test then moves the app forward with frame or until. screen, stage, world and hud read
 * private fields by reflection on every call, so they always show the current state. close
 * disposes the app and then, whatever happens, turns driven mode off, stops the server only when
 * this driver started it, and clears both properties.
 */
package mmorpg.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import app.HeadlessGdx;
import app.game.util.CipherSet;
import app.game.util.DefaultViewportFactory;
import app.game.util.ServerConfig;
import app.session2.LevelState;
import app.session2.WorldContext;
import app.session2.WorldContextHolder;
import game.types.player.Titles;
import mmorpg.main.screens.BaseScreen;
import mmorpg.main.screens.EntranceScreen;
import mmorpg.main.screens.GameScreen;
import mmorpg.main.screens.LanguageScreen;
import mmorpg.main.screens.LoginScreen;
import mmorpg.main.screens.NewAccountScreen;
import mmorpg.main.screens.NewCharacterScreen;
import mmorpg.main.screens.ServersScreen;
import mmorpg.main.screens.TermsScreen;
import standin.StandInServer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the stand-in server on loopback and GameApplication itself, built as the desktop
 * start builds it and run frame by frame as the backend would. Actors are found by name on the
 * current screen's stage, and clicked or typed into as a player does.
 */
public final class AppDriver implements AutoCloseable {

    public final StandInServer server;
    public final GameApplication app;
    /**
     * Set only by the no-argument constructor; close stops the server only when this is true.
     */
    private boolean ownsServer;

    /** Fresh preferences, a stand-in server and a created application on the splash screen. */
    public AppDriver() throws Exception {
        this(startServer());
        // this(...) must come first in a constructor, so the flag can only be set after the
        // delegate returns.
        ownsServer = true;
    }

    /**
     * Fresh preferences and a created application on the splash screen, for the given server,
     * which close() leaves running.
     */
    public AppDriver(StandInServer server) throws Exception {
        HeadlessGdx.start();
        HeadlessGdx.setDriven(true);
        // Clearing and flushing means no login key or choice from an earlier driver leads into
        // auto-login; each driver starts as a first start.
        Gdx.app.getPreferences("kakele").clear();
        Gdx.app.getPreferences("kakele").flush();
        this.server = server;
        // Both properties are set before ServerConfig.create() and the application are built
        // below.
        System.setProperty("server.primaryAddress", server.getHost() + ":" + server.getAccountPort());
        System.setProperty("server.publicKey", server.getPublicKey());
        CipherSet ciphers = new CipherSet();
        ciphers.initialize();
        app = new GameApplication(new DefaultViewportFactory(), ciphers, ServerConfig.create());
        // create, then resize, in the order a backend calls them at start.
        app.create();
        app.resize(800, 480);
    }

    private static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(null);
        server.start(0, 0);
        return server;
    }

    /** The world the application holds once a character entered it (its contextHolder). */
    public WorldContext world() {
        return ((WorldContextHolder) field(app, "contextHolder")).getValue();
    }

    public LevelState level() {
        return world().getLevelState();
    }

    /** The named HUD actor of GameScreen: the HUD panels sit on its world stage, not on stage(). */
    @SuppressWarnings("unchecked")
    public <T extends Actor> T hud(String name) {
        // HUD panels are looked up on GameScreen's private worldStage, so this works only while
        // that screen is current.
        T actor = (T) ((Stage) field(screen(), "worldStage")).getRoot().findActor(name);
        assertNotNull("no HUD actor named " + name, actor);
        return actor;
    }

    /** The value of the owner's field of that name, declared in its class or a superclass. */
    public static Object field(Object owner, String name) {
        // Walks from the object's class up to Object. The first class that declares the name wins,
        // so a field hiding one of the same name higher up is the one read.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                // Any other reflective failure, such as an access error, is rethrown unchecked so
                // callers need not catch it.
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + owner.getClass());
    }

    public BaseScreen screen() {
        return (BaseScreen) field(app, "currentScreen");
    }

    /** One frame, with the runnables posted to the application thread run first. */
    public void frame() throws InterruptedException {
        // The short sleep gives the server and network threads time to answer between frames.
        // Posted runnables run before render, so this frame already sees their results.
        Thread.sleep(5);
        HeadlessGdx.runPosted();
        app.render();
    }

    /** Renders frames until the condition holds; fails after a minute. */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each frame, so a condition that already holds renders no
        // frame at all.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("never reached: " + what + " (screen " + screen().getClass().getSimpleName() + ")");
            }
            frame();
        }
    }

    public void untilScreen(Class<? extends BaseScreen> type) throws InterruptedException {
        // The screen must also report itself shown; becoming current alone is not enough.
        until(type.getSimpleName(), () -> type.isInstance(screen()) && screen().isShown());
    }

    /**
     * From the first start to the world as a new player: English, new account (terms agreed),
     * new character (a Mage), the first region and server, join. Ends with GameScreen shown.
     */
    public void enterWorld(String email, String characterName) throws InterruptedException {
        enterWorld(email, characterName, Titles.Title.Type.MAGE);
    }

    public void enterWorld(String email, String characterName, Titles.Title.Type vocation) throws InterruptedException {
        toEntrance();
        click("newAccountButton");
        untilScreen(TermsScreen.class);
        click("checkBox");
        click("continueButton");
        untilScreen(NewAccountScreen.class);
        type("emailTextField", email);
        type("passwordTextField", "secret12");
        type("repeatPasswordTextField", "secret12");
        click("createAccountButton");
        // No wait comes before the confirm click, so the confirm dialog has to exist as soon as
        // the create click returns.
        click("confirmButton");
        untilScreen(NewCharacterScreen.class);
        type("nameTextField", characterName);
        // The vocations are listed in their order, without UNKNOWN.
        this.<SelectBox<?>>find("vocationSelectBox").setSelectedIndex(vocation.getNumber() - 1);
        click("createCharacterButton");
        joinFirstServer();
    }

    /** From the character list of a character that logged out back into the world, through the server list. */
    public void rejoin() throws InterruptedException {
        // The rejoin button appears only once the character list has come from the server.
        until("the character list", () -> has("rejoinButton"));
        click("rejoinButton");
        joinFirstServer();
    }

    /** From the server list into the world: the first region and its first server, join. */
    private void joinFirstServer() throws InterruptedException {
        untilScreen(ServersScreen.class);
        // continueButton appears when the regions arrive and joinButton when the servers do, so
        // each click waits for its button.
        until("regions", () -> has("continueButton"));
        click("continueButton");
        until("servers", () -> has("joinButton"));
        click("joinButton");
        untilScreen(GameScreen.class);
    }

    /** From the first start to the entrance: the splash, then English on the language screen. */
    public void toEntrance() throws InterruptedException {
        untilScreen(LanguageScreen.class);
        click("englishButton");
        untilScreen(EntranceScreen.class);
    }

    /** From the first start through the entrance's login with the email and password given. */
    public void logIn(String email, String password) throws InterruptedException {
        toEntrance();
        // Both the entrance and the login screen have an actor named loginButton: the first click
        // opens the login screen, the second sends the form.
        click("loginButton");
        untilScreen(LoginScreen.class);
        type("emailTextField", email);
        type("passwordTextField", password);
        click("loginButton");
    }

    /** The named actor on the current screen's stage; fails when there is none. */
    @SuppressWarnings("unchecked")
    public <T extends Actor> T find(String name) {
        // findActor searches the root's descendants at every depth. A missing name fails the test
        // and names the current screen.
        T actor = (T) stage().getRoot().findActor(name);
        assertNotNull("no actor named " + name + " on " + screen().getClass().getSimpleName(), actor);
        return actor;
    }

    public boolean has(String name) {
        return stage().getRoot().findActor(name) != null;
    }

    public Stage stage() {
        return screen().getStage();
    }

    /** A press and release in the middle of the actor, as a tap on it. */
    public void click(String name) {
        click(find(name));
    }

    public void click(Actor actor) {
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** A press and release at a point of the actor, in its own coordinates. */
    public static void tap(Actor actor, float x, float y) {
        // The event carries stage coordinates. fire hands it to the actor and its ancestors
        // directly, without a hit test, so an actor covered by another still gets the tap.
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(actor.getStage());
            event.setStageX(point.x);
            event.setStageY(point.y);
            // Pointer 0 and button 0 are the first touch and the primary button.
            event.setPointer(0);
            event.setButton(0);
            actor.fire(event);
        }
    }

    /** Focuses the named text field, empties it and types the text one key at a time. */
    public void type(String name, String text) {
        TextField field = find(name);
        // keyTyped goes to the stage's keyboard focus, so the focus must be set first. The field
        // is emptied so the text replaces what was there, and each key goes through the field's
        // listeners, which run validation as a player's typing would.
        field.getStage().setKeyboardFocus(field);
        field.setText("");
        for (char c : text.toCharArray()) {
            field.getStage().keyTyped(c);
        }
    }

    @Override
    public void close() throws Exception {
        try {
            // Disposal is tried first; the finally block still restores driven mode, the server
            // and the properties if it throws.
            app.dispose();
        } finally {
            HeadlessGdx.setDriven(false);
            if (ownsServer) {
                server.stop();
            }
            System.clearProperty("server.primaryAddress");
            System.clearProperty("server.publicKey");
        }
    }
}
