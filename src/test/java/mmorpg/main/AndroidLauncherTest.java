/*
 * Builds AndroidLauncher through Robolectric's full setup and checks what it handed libGDX. It
 * reads the listener, then reads the private clientFactory and that factory's private
 * cipherProvider by reflection, and requires all three ciphers to exist. The finally block pauses,
 * stops and destroys the activity even when an assertion fails.
 */
package mmorpg.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.net.GameClientFactory;
import app.net.crypto.CipherProvider;

import com.badlogic.gdx.Gdx;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The phone start: Android (Robolectric) starts AndroidLauncher, and libGDX is handed GameApplication
 * with its ciphers initialized. Robolectric reads the project's manifest (its target SDK), named in
 * src/test/resources/com/android/tools/test_config.properties. Robolectric's sandbox loads
 * its own copy of libGDX, so the Gdx statics that HeadlessGdx sets for the other tests stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    @Test
    public void theLauncherHandsGameApplicationToLibgdx() throws Exception {
        // setup() takes the activity through create, start and resume, as a real start does.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        try {
            AndroidLauncher launcher = controller.get();
            assertTrue(launcher.getApplicationListener() instanceof GameApplication);
            assertSame(launcher, Gdx.app);
            // The reflective lookups name private fields; renaming either field makes
            // getDeclaredField throw NoSuchFieldException.
            Field factory = GameApplication.class.getDeclaredField("clientFactory");
            factory.setAccessible(true);
            Field provider = GameClientFactory.class.getDeclaredField("cipherProvider");
            provider.setAccessible(true);
            CipherProvider ciphers = (CipherProvider) provider.get(factory.get(launcher.getApplicationListener()));
            assertNotNull(ciphers.getRsaCipher());
            assertNotNull(ciphers.getEncryptCipher());
            assertNotNull(ciphers.getDecryptCipher());
        } finally {
            // Ends the activity's lifecycle in order, so it does not outlive the test.
            controller.pause().stop().destroy();
        }
    }
}
