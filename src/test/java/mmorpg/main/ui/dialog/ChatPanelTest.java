/*
 * Tests the in-game chat window through InGame, typing into its text field and tapping its buttons
 * and lines. Sent lines are checked in LevelState's chat lines, keyed by a Tag for each channel,
 * and in the rows of the message table. Copying to the clipboard needs Gdx.app to be swapped for a
 * delegating mock and put back in a finally block. Ignored names are checked both in the
 * preferences and in the level's ignored set.
 */
package mmorpg.main.ui.dialog;

import static mmorpg.main.ui.dialog.InGame.in;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.entity.Stamp;
import app.entity.Tag;
import app.model.protocol.ChannelProtos;
import app.session2.LevelState;
import app.ui.SkinnedStringWidget;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.List;

import org.junit.Test;
import org.mockito.AdditionalAnswers;
import org.mockito.Mockito;

/** The chat window from the HUD menu, against the stand-in's world. */
public class ChatPanelTest {

    /**
     * Focuses the field, lets the cursor move that its focus listener posts run with a frame, then
     * types the text.
     */
    private static void type(InGame g, String text) throws InterruptedException {
        g.d.type("textField", "");
        g.d.frame();
        g.d.type("textField", text);
    }

    /** Types the text and then the Enter character. */
    private static void send(InGame g, String text) throws InterruptedException {
        type(g, text);
        // A typed carriage return sent through the stage submits the line, as the Enter key would.
        g.d.stage().keyTyped('\r');
    }

    private static List<Stamp> lines(LevelState level, ChannelProtos.Channel.Type channel) {
        // A channel with no lines yet gives an empty list, so the stream checks never see null.
        return level.getChatLines().getOrDefault(Tag.fromEnum(channel), List.of());
    }

    @Test
    public void aLineGoesToTheSelectedChannelAndATapCopiesItsSender() throws Exception {
        try (InGame g = new InGame("Speaker")) {
            LevelState level = g.d.level();
            PopupDialog chat = g.open("chat");
            send(g, "hello");
            g.d.until("local line", () -> lines(level, ChannelProtos.Channel.Type.LOCAL).stream().anyMatch(s -> s.getText().equals("hello")));
            // The list index is the channel number minus one.
            g.pick(in(chat, "destinationList"), ChannelProtos.Channel.Type.GLOBAL.getNumber() - 1);
            send(g, "to all");
            g.d.until("global line", () -> lines(level, ChannelProtos.Channel.Type.GLOBAL).stream().anyMatch(s -> s.getText().equals("to all")));
            // The path goes from the container to its ScrollPane and then to the Table of lines.
            // One row means only the selected global channel's line is shown, not the earlier
            // local hello.
            g.d.until("shown", () -> ((Table) ((ScrollPane) ((Container<?>) in(chat, "messagesContainer")).getActor()).getActor()).getChildren().size == 1);
            Actor line = ((Table) ((ScrollPane) ((Container<?>) in(chat, "messagesContainer")).getActor()).getActor()).getChildren().first();
            assertTrue(((Label) line).getText().toString().contains("to all"));
            // The headless backend has no clipboard: the application answers with one for the tap.
            Application real = Gdx.app;
            Clipboard clipboard = Mockito.mock(Clipboard.class);
            // Delegating to the real application keeps every other call working, and the finally
            // block puts it back so later code sees the real app.
            Gdx.app = Mockito.mock(Application.class, AdditionalAnswers.delegatesTo(real));
            Mockito.doReturn(clipboard).when(Gdx.app).getClipboard();
            try {
                g.d.click(line);
            } finally {
                Gdx.app = real;
            }
            // Tapping a line copies its sender's name, which is this character's name.
            Mockito.verify(clipboard).setContents("Speaker");
        }
    }

    @Test
    public void aPrivateChatIsOpenedByNameAndClosed() throws Exception {
        try (InGame g = new InGame("Whisperer")) {
            PopupDialog chat = g.open("chat");
            SkinnedStringWidget destinations = in(chat, "destinationList");
            // The count is taken first so the test can check that closing the private chat brings
            // the list back to it.
            int channels = destinations.getItems().size;
            type(g, "friend");
            g.d.click(in(chat, "openChatButton"));
            // Opening a chat adds a destination named after the text field and selects it.
            assertEquals("friend", destinations.getSelected());
            g.d.click(in(chat, "closeChatButton"));
            assertEquals(channels, destinations.getItems().size);
        }
    }

    @Test
    public void ignoredPlayersAreKeptInThePreferencesUntilUnignored() throws Exception {
        try (InGame g = new InGame("Ignorer")) {
            PopupDialog chat = g.open("chat");
            type(g, "pest");
            g.d.click(in(chat, "ignoreButton"));
            assertEquals("pest", Gdx.app.getPreferences("kakele").getString("ignoredPlayers"));
            PopupDialog misc = g.open("misc");
            g.d.click(in(misc, "ignoredListButton"));
            g.d.frame();
            // The name is stored as typed, but the list shows it in upper case.
            assertEquals("PEST", ((com.badlogic.gdx.scenes.scene2d.ui.List<?>) g.d.find("ignoredPlayersList")).getSelected());
            g.d.click(g.d.find("unignoreButton"));
            assertEquals("", Gdx.app.getPreferences("kakele").getString("ignoredPlayers"));
            // Unignoring empties the preference and also removes the tag from the level's ignored
            // set.
            assertFalse(g.d.level().getIgnored().contains(Tag.fromName("pest")));
        }
    }
}
