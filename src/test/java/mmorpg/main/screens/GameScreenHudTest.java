/*
 * Checks what the HUD shows for one entered character at a time. Each test opens a window by
 * clicking a button from d.hud and runs a frame so its labels are filled, then reads them by actor
 * name. Some tests reach further in: one resizes a window over a monster and taps through it, and
 * one starts the server's events by hand. Another replaces the world batch with a Mockito spy to
 * see which icon is drawn.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.GameScreenFightTest.walkTo;
import static mmorpg.main.screens.InWorld.point;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.entity.Stamp;
import app.entity.Tag;
import app.game.util.Language;
import app.game.util.MapIcons;
import app.model.protocol.ChannelProtos;
import app.render.RenderContext;
import app.session2.LevelState;
import game.protocol.GameMessages;
import game.types.player.Titles;
import mmorpg.main.AppDriver;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentMatchers;
import org.mockito.Mockito;

/** The HUD of GameScreen against the stand-in: bars and readouts, the minimap, windows over the world, chat bubbles. */
public class GameScreenHudTest {

    /**
     * An actor under that name that is not a Label fails the cast.
     */
    private static String text(AppDriver d, String label) {
        return d.<Label>find(label).getText().toString();
    }

    @Test
    public void theStatusBarsAndReadoutsShowTheWarriorChosenForTheCharacter() throws Exception {
        try (AppDriver d = InWorld.enter("Reader", Titles.Title.Type.WARRIOR)) {
            d.click(d.<Actor>hud("healthButton"));
            // One frame after the click lets the opened window fill its labels before they are
            // read.
            d.frame();
            // Full bars at the client's own maxima of a level 1 Warrior (ProgressColors).
            assertEquals("165/165", text(d, "healthLabel"));
            assertEquals("5/5", text(d, "manaLabel"));
            assertEquals("0/10", text(d, "experienceLabel"));
            d.click(d.<Actor>hud("statusButton"));
            d.frame();
            // Uses contains rather than equals, so the label may hold more than the number.
            assertTrue(text(d, "goldLabel").contains("100"));
            assertEquals("Warrior", text(d, "vocationLabel"));
        }
    }

    @Test
    public void theMinimapFollowsThePlayersPosition() throws Exception {
        try (AppDriver d = InWorld.enter("Mapper")) {
            d.click(d.<Actor>hud("mapButton"));
            d.frame();
            // The spawn tile as x,y,z; walkTo below moves the player one tile left, to x 3.
            assertEquals("4,5,0", text(d, "positionLabel"));
            // The window stays open: keys still reach the world.
            walkTo(d, Input.Keys.A, 3);
            d.frame();
            assertEquals("3,5,0", text(d, "positionLabel"));
        }
    }

    @Test
    public void aMapEventShowsInTheHeaderAndTheMinimapsEventsWindowAndInTheFirstWorldStateOfPlayersWhoComeLater() throws Exception {
        try (AppDriver d = InWorld.enter("Hunter")) {
            LevelState level = d.level();
            // As the stand-in's event timer does after each period (standin.eventPeriod).
            d.server.startEvents();
            d.until("the event's title in the header", () -> level.getEventTitle() != null);
            assertEquals("Treasure hunt", level.getEventTitle().label(Language.ENGLISH));
            d.click(d.<Actor>hud("mapButton"));
            d.frame();
            d.click("eventsButton");
            // Waits for both the table and its children, because the table can exist before the
            // event rows are added.
            d.until("the event in the Events window", () -> d.has("eventsTable") && d.<Table>find("eventsTable").hasChildren());
            Table events = d.find("eventsTable");
            assertEquals("Treasure hunt", events.<Label>findActor("titleLabel").getText().toString());
            assertEquals("10", events.<Label>findActor("minutesLabel").getText().toString());
            // A second client on the same server enters after the event began; more than 590 of
            // the 600 seconds in 10 minutes shows the event's time was in its first world state.
            try (AppDriver later = new AppDriver(d.server)) {
                later.enterWorld("later@example.com", "Later");
                assertTrue(later.level().getEventTimeLeft().get(1) > 590);
            }
        }
    }

    @Test
    public void aTapInsideAWindowStopsThereAndOneOutsideReachesTheWorld() throws Exception {
        try (AppDriver d = InWorld.enter("Shielded")) {
            LevelState level = d.level();
            d.click(d.<Actor>hud("miscButton"));
            d.frame();
            Actor window = d.find("logoutButton");
            while (!(window instanceof Window)) window = window.getParent();
            // The window, grown, lies with an empty corner over the rat on (7, 5).
            Vector2 rat = d.stage().screenToStageCoordinates(InWorld.onScreen(d, point(7, 5)));
            // Places the window's corner 10 stage units below and left of the rat's point and
            // makes it 600 by 500, so the window covers the rat with an empty area.
            window.setBounds(rat.x - 10, rat.y - 10, 600, 500);
            InWorld.tap(d, point(7, 5));
            // Neither a target nor a toggle request means the tap never reached the world.
            assertTrue(level.getTargetId() <= 0 && level.getToggleRequest() == null);
            // Closing the window uncovers the tile, so the same tap now picks the rat.
            d.click(((Window) window).<Actor>findActor("closeButton"));
            InWorld.tap(d, point(7, 5));
            assertTrue(level.getTargetId() > 0);
        }
    }

    @Test
    public void aLineInLocalChatPutsABubbleOverItsSpeaker() throws Exception {
        try (AppDriver d = InWorld.enter("Chatter")) {
            LevelState level = d.level();
            // The line goes out as the chat window sends it.
            InWorld.connection(d).sendMessage(GameMessages.LegacyClientMessage.newBuilder().setChat(GameMessages.ChatRequest.newBuilder()
                    .setChannel(ChannelProtos.Channel.Type.LOCAL).setText("hello")).build());
            // Chat lines are keyed by a Tag made from the channel type, so the lookup has to use
            // the same conversion.
            Tag local = Tag.fromEnum(ChannelProtos.Channel.Type.LOCAL);
            d.until("the line in local chat", () -> level.getChatLines().get(local) != null);
            List<Stamp> lines = level.getChatLines().get(local);
            assertEquals("hello", lines.get(0).getText());
            // The bubble (the message icon) is drawn over the players who spoke in local chat in the
            // last ten seconds, whose names may have capitals.
            RenderContext world = (RenderContext) AppDriver.field(d.world().getGameRenderer(), "context");
            // The spy keeps the real drawing while recording calls, and it is set on the context
            // before the frame that draws the bubble.
            Batch batch = Mockito.spy(world.getBatch());
            world.setBatch(batch);
            d.frame();
            // same() requires the very region returned for the message icon; position and size may
            // be anything.
            Mockito.verify(batch).draw(ArgumentMatchers.same(MapIcons.iconFor(MapIcons.IconType.MESSAGE, world)),
                    ArgumentMatchers.anyFloat(), ArgumentMatchers.anyFloat(), ArgumentMatchers.anyFloat(), ArgumentMatchers.anyFloat());
        }
    }
}
