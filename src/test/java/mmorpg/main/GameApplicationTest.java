package mmorpg.main;

import static org.junit.Assert.assertEquals;

import mmorpg.main.screens.GameScreen;
import standin.StandInServer;

import org.junit.Test;

/**
 * GameApplication itself, frame by frame as the backend runs it, against the stand-in server: from
 * create() through the splash and the entrance into the world, first as a new player, then again
 * through the login.
 */
public class GameApplicationTest {

    @Test
    public void runsFromTheSplashIntoTheWorldAndLogsInAgain() throws Exception {
        StandInServer server = new StandInServer(null);
        server.start(0, 0);
        try {
            try (AppDriver d = new AppDriver(server)) {
                d.enterWorld("player@example.com", "Hero");
                assertEquals("Hero", d.level().getPlayer().getName());
            }
            try (AppDriver d = new AppDriver(server)) {
                d.logIn("player@example.com", "secret12");
                d.untilScreen(GameScreen.class);
                assertEquals("Hero", d.level().getPlayer().getName());
            }
        } finally {
            server.stop();
        }
    }
}
