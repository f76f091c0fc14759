/*
 * Runs GameApplication end to end through AppDriver against StandInServer. The first test shares
 * one server between two drivers, so the account and character made in the first session exist for
 * the second session's login. The outer finally stops that server, because AppDriver(server)
 * leaves it running. The second test throws from a thread of its own and renders frames until the
 * server has a crash report.
 */
package mmorpg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mmorpg.main.screens.GameScreen;
import standin.StandInServer;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GameApplication itself, frame by frame as the backend runs it, against the stand-in server: from
 * create() through the splash and the entrance into the world, first as a new player, then again
 * through the login.
 */
public class GameApplicationTest {

    @Test
    public void runsFromTheSplashIntoTheWorldAndLogsInAgain() throws Exception {
        // The login it saves is the tests' own, under target/: the user's preferences stay as they were.
        File users = new File(System.getProperty("user.home"), ".prefs/kakele");
        // The user's real preferences file must keep this modification time, which is checked at
        // the end.
        long usersSaved = users.lastModified();
        StandInServer server = new StandInServer(null);
        server.start(0, 0);
        try {
            try (AppDriver d = new AppDriver(server)) {
                d.enterWorld("player@example.com", "Hero");
                assertEquals("Hero", d.level().getPlayer().getName());
            }
            // After the first session closes, the login key is found in the tests' preferences
            // under target/.
            assertTrue(Files.readString(Path.of("target/prefs/kakele")).contains("loginKey"));
            try (AppDriver d = new AppDriver(server)) {
                d.logIn("player@example.com", "secret12");
                d.untilScreen(GameScreen.class);
                assertEquals("Hero", d.level().getPlayer().getName());
            }
            assertEquals(usersSaved, users.lastModified());
        } finally {
            server.stop();
        }
    }

    /**
     * In a JVM of its own (the desktop start, as on Android) nothing takes an exception out of the
     * application's thread: the default handler that GameApplication installs reports it to the server.
     */
    @Test
    public void anUncaughtExceptionIsReportedToTheServer() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.toEntrance();
            // The thread is not the application's, so nothing catches the exception and it reaches
            // the default handler.
            Thread loop = new Thread(() -> {
                throw new IllegalStateException("out of the loop");
            });
            loop.start();
            loop.join();
            // The report reaches the server asynchronously, so frames are rendered until it
            // arrives.
            d.until("the crash report", () -> !d.server.getCrashReports().isEmpty());
            // The report starts with the exception's class and message.
            assertTrue(d.server.getCrashReports().get(0).startsWith("java.lang.IllegalStateException: out of the loop"));
        }
    }
}
