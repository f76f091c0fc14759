/*
 * Drives one signed-in player through the game's windows for the dialog tests. The constructor
 * enters the world through an AppDriver and dismisses the guide. After that, open reaches the HUD
 * menu's windows, and talkTo and select imitate taps on world entities by calling the world
 * panel's private handlers through reflection. Every helper that changes the UI waits on the
 * driver until the game state shows the result, then runs a frame, so a test can chain calls in
 * order. The driver belongs to this object and is released by close, so a test holds one instance
 * in try-with-resources.
 */
package mmorpg.main.ui.dialog;

import static org.junit.Assert.assertNotNull;

import app.entity.MovableEntity;
import app.entity.StaticEntity;
import mmorpg.main.AppDriver;
import mmorpg.main.hud.ActorBinding;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Test helper for the in-game windows: a new player in the stand-in's world (GameScreen, guide
 * closed), the HUD menu's windows by key, and the NPCs to talk to.
 */
final class InGame implements AutoCloseable {

    /**
     * The driver every helper goes through; tests also use it directly for clicks, waits, the
     * server and the level state.
     */
    final AppDriver d;

    InGame(String name) throws Exception {
        d = new AppDriver();
        // The email is derived from the lowercased name, so each distinct name gets its own
        // account, and two names that differ only in case give the same email.
        d.enterWorld(name.toLowerCase() + "@example.com", name);
        // The guide dialog is up right after entering the world, as GuideTest checks, so it is
        // closed here before any test taps the HUD or the world.
        d.click(in(d.find("guideDialog"), "closeButton"));
    }

    /** Taps the HUD menu button of the key and returns its window. */
    @SuppressWarnings("unchecked")
    <T extends PopupDialog> T open(String key) throws InterruptedException {
        // Taps the HUD button named after the key, for example "backpackButton" for the key
        // "backpack".
        d.click(d.<Actor>hud(key + "Button"));
        // The window is not found by name but taken from the left panel's private buttons map,
        // whose ActorBinding for the same key holds the dialog; the unchecked cast assumes that
        // map's type.
        Map<String, ActorBinding> buttons = (Map<String, ActorBinding>) AppDriver.field(AppDriver.field(d.screen(), "leftPanel"), "buttons");
        // The caller chooses T; since the cast is unchecked, a wrong T fails with
        // ClassCastException only where the caller uses the result as T.
        T window = (T) buttons.get(key).getDialog();
        // The window can show up on a later frame, so this waits until its actor has been added to
        // a stage.
        d.until(key + " window", () -> window.getWindow().getStage() != null);
        // One more frame runs before returning, so the caller's taps reach a window that has been
        // through a frame on the stage.
        d.frame();
        return window;
    }

    /**
     * Searches the whole subtree of parent, because scene2d's findActor descends into child
     * groups. It fails the test with "no <name>" when the actor is missing, so callers never get
     * null; parent must be a Group, or the cast throws.
     */
    static <T extends Actor> T in(Actor parent, String name) {
        T actor = ((Group) parent).findActor(name);
        assertNotNull("no " + name, actor);
        return actor;
    }

    static <T extends Actor> T in(PopupDialog window, String name) {
        // The same search, rooted at the dialog's window actor.
        return in(window.getWindow(), name);
    }

    /** Slot i of the window's item grid. */
    static Actor slot(PopupDialog window, int i) {
        // The item grid's children are its slots in order, so child i is slot i. An index past the
        // last child throws from the array, and an itemPanel that is not a Table gives null.
        return in(window, "itemPanel") instanceof Table ? ((Table) in(window, "itemPanel")).getChildren().get(i) : null;
    }

    /**
     * Talks to the NPC whose definition has the id, as a tap on it does (WorldPanel.onTouchUp hands
     * a tapped NPC to interactWith), and returns the window it opens.
     */
    PopupDialog talkTo(int npcType) throws Exception {
        Object world = AppDriver.field(d.screen(), "worldPanel");
        // The NPC may not be among the level's entities yet, so this waits for one with the given
        // definition id before tapping.
        d.until("NPC " + npcType, () -> npc(npcType) != null);
        // interactWith is private, so it is looked up on the panel's runtime class and opened with
        // setAccessible.
        Method interact = world.getClass().getDeclaredMethod("interactWith", StaticEntity.class);
        interact.setAccessible(true);
        interact.invoke(world, npc(npcType));
        d.frame();
        // The window that was opened is read from the panel's npcDialog field after a frame; the
        // cast assumes it is a PopupDialog.
        return (PopupDialog) AppDriver.field(world, "npcDialog");
    }

    /** Taps the entity in the world, as WorldPanel.onTouchUp hands a tapped creature to handleEntityClick. */
    void select(long id) throws Exception {
        Object world = AppDriver.field(d.screen(), "worldPanel");
        d.until("entity " + id, () -> d.level().getEntities().containsKey(id));
        // handleEntityClick takes a MovableEntity, so the id is looked up in the same entity map
        // that the wait checked.
        Method click = world.getClass().getDeclaredMethod("handleEntityClick", MovableEntity.class);
        click.setAccessible(true);
        click.invoke(world, d.level().getEntities().get(id));
        d.frame();
    }

    /**
     * Returns the first StaticEntity, in the map's iteration order, whose definition id equals
     * type, or null when none is there yet; talkTo relies on that null to keep waiting.
     */
    private StaticEntity npc(int type) {
        for (MovableEntity e : d.level().getEntities().values()) {
            if (e instanceof StaticEntity && ((StaticEntity) e).getSource().getId() == type) return (StaticEntity) e;
        }
        return null;
    }

    /** A tap on row i of a list. */
    void pick(com.badlogic.gdx.scenes.scene2d.ui.List<?> list, int i) {
        // validate lays the list out, so its width, height and item height are current before they
        // are used for the tap position.
        list.validate();
        com.badlogic.gdx.scenes.scene2d.utils.Drawable background = list.getStyle().background;
        // The background's top inset is where the rows begin; without a background, the first row
        // starts at the very top.
        float top = background == null ? 0 : background.getTopHeight();
        // scene2d's y axis points up, so row i's centre is measured down from the top. With height
        // 100, top inset 4 and item height 20, row 1 is tapped at y = 100 - 4 - 1.5 * 20 = 66,
        // halfway across.
        AppDriver.tap(list, list.getWidth() / 2, list.getHeight() - top - (i + 0.5f) * list.getItemHeight());
    }

    /** Buys the amount of the grocer's offer i (3 apples, 4 feathers, 5 teleport scrolls). */
    void buy(int offer, int amount) throws Exception {
        PopupDialog shop = talkTo(GROCER);
        // Selecting the row chooses the offer; the slider then sets how many to buy.
        pick(in(shop, "itemList"), offer);
        ((com.badlogic.gdx.scenes.scene2d.ui.Slider) in(shop, "amountSlider")).setValue(amount);
        // The purchase is noticed only when the inventory gains an entry, so a buy that just grew
        // an existing entry would not end the wait below.
        int before = d.level().getInventory().size();
        d.click(in(shop, "buyButton"));
        d.until("bought", () -> d.level().getInventory().size() > before);
        // The shop is closed again, so the next helper starts with no NPC window open.
        d.click(in(shop, "closeButton"));
    }

    /**
     * Definition ids of the NPCs, which npc matches against each StaticEntity's source id.
     */
    static final int MERCHANT = 1, BANKER = 2, GROCER = 3, TEACHER = 4, TAILOR = 5;

    @Override
    public void close() throws Exception {
        d.close();
    }
}
