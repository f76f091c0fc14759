package mmorpg.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.HeadlessGdx;
import app.assets.UiAssets;
import app.game.util.CipherSet;
import app.game.util.ServerConfig;
import app.net.GameClientFactory;
import app.version.Version;
import app.version.VersionLoader;
import standin.StandInServer;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

import org.junit.Test;

/**
 * An uncaught exception's report reaches the stand-in server on its own account connection.
 */
public class CrashReporterTest {

    @Test
    public void anUncaughtExceptionIsReported() throws Exception {
        HeadlessGdx.start();
        StandInServer server = new StandInServer(new int[]{1, 0, 0});
        server.start(0, 0);
        try {
            System.setProperty("server.primaryAddress", server.getHost() + ":" + server.getAccountPort());
            System.setProperty("server.publicKey", server.getPublicKey());
            CipherSet ciphers = new CipherSet();
            ciphers.initialize();
            UiAssets assets = new UiAssets();
            assets.setLoader(Version.class, new VersionLoader(new InternalFileHandleResolver()));
            assets.load("version", Version.class);
            assets.finishLoading();

            new CrashReporter(assets, new GameClientFactory(ciphers, ServerConfig.create().getPrimaryAddress()))
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("broken board"));
            for (int i = 0; i < 3000 && server.getCrashReports().isEmpty(); i++) Thread.sleep(10);

            assertEquals(1, server.getCrashReports().size());
            assertTrue(server.getCrashReports().get(0).startsWith("java.lang.IllegalStateException: broken board"));
        } finally {
            server.stop();
            System.clearProperty("server.primaryAddress");
            System.clearProperty("server.publicKey");
        }
    }
}
