package mmorpg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.session2.LevelState;
import app.session2.WorldContextHolder;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * GameApplication itself, from create() through the splash, the entrance, a new account and
 * character and the server list into the world of the stand-in server.
 */
public class GameApplicationTest {

    @Test
    public void runsFromTheSplashIntoTheWorld() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.enterWorld("player@example.com", "Hero");
            Field holder = GameApplication.class.getDeclaredField("contextHolder");
            holder.setAccessible(true);
            LevelState level = ((WorldContextHolder) holder.get(d.app)).getValue().getBoard();
            assertNotNull(level.getPlayer());
            assertEquals("Hero", level.getPlayer().getName());
        }
    }
}
