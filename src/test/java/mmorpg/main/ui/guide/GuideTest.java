/*
 * Checks the guide's paging through its text label and buttons. On the first page "previous" is
 * disabled; "next" changes the text and enables it; "previous" brings back the first text exactly;
 * closing removes the dialog after a frame.
 */
package mmorpg.main.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import mmorpg.main.AppDriver;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

/** The game guide that the world opens with: pages forward and back, then closed. */
public class GuideTest {

    @Test
    public void theGameGuidePagesForwardAndBackAndCloses() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.enterWorld("reader@example.com", "Reader");
            String first = ((Label) d.find("textLabel")).getText().toString();
            assertTrue(((Button) d.find("previousButton")).isDisabled());
            d.click("nextButton");
            String second = ((Label) d.find("textLabel")).getText().toString();
            assertNotEquals(first, second);
            assertFalse(((Button) d.find("previousButton")).isDisabled());
            d.click("previousButton");
            assertEquals(first, ((Label) d.find("textLabel")).getText().toString());
            // Each page repacks the guide in a runnable of the application thread; let it run.
            Thread.sleep(100);
            // The close button is looked up inside guideDialog, because other windows also have
            // actors named closeButton.
            d.click(((Group) d.find("guideDialog")).<Button>findActor("closeButton"));
            d.frame();
            assertFalse(d.has("guideDialog"));
        }
    }
}
