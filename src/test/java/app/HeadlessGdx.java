package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import org.mockito.Mockito;

/**
 * Test helper: libGDX's headless backend with a mocked GL, so that tests can load textures and
 * build screens without a display. Internal files resolve to the class path (src/main/assets).
 */
public final class HeadlessGdx {

    private HeadlessGdx() {
    }

    public static synchronized void start() {
        if (!(Gdx.app instanceof HeadlessApplication)) {
            new HeadlessApplication(new ApplicationAdapter() {
            });
            Gdx.gl = Gdx.gl20 = Mockito.mock(GL20.class);
        }
    }
}
