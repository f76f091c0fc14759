/*
 * Sets up one libGDX headless application per JVM for tests and points the Gdx statics at it. The
 * first call to start creates the backend and a Mockito mock of GL20. Every call reassigns the
 * statics, so start must run before anything touches Gdx. setDriven and runPosted use the loop
 * field, so they need start to have run first. While a test is driven, the backend thread skips
 * posted runnables and the test runs them itself through runPosted.
 */
package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper: libGDX's headless backend with a mocked GL, so that tests can load textures and
 * build screens without a display. Internal files resolve to the class path (src/main/assets);
 * preferences are kept under target/prefs.
 * While a test drives an application itself (driven), the backend's own loop leaves the posted
 * runnables to that test's thread, which runs them before each frame as a backend does.
 */
public final class HeadlessGdx {

    private static Loop loop;
    private static GL20 gl;
    /** The headless backend's input drops the processor a screen installs; this one keeps it. */
    private static final MockInput input = new MockInput() {
        private InputProcessor processor;

        @Override
        public void setInputProcessor(InputProcessor processor) {
            this.processor = processor;
        }

        @Override
        public InputProcessor getInputProcessor() {
            return processor;
        }
    };

    private HeadlessGdx() {
    }

    private static class Loop extends HeadlessApplication {
        /**
         * volatile because the test thread sets it while the backend's own thread reads it in
         * executeRunnables.
         */
        volatile boolean driven;
        private final Map<String, Preferences> preferences = new HashMap<>();

        Loop() {
            super(new ApplicationAdapter() {
            });
        }

        @Override
        public boolean executeRunnables() {
            // The && short-circuits, so while driven the backend's queue is left untouched for
            // runPosted and the call reports that nothing ran.
            return !driven && super.executeRunnables();
        }

        boolean runPosted() {
            // Calls the backend's own executeRunnables on the calling thread, bypassing the driven
            // check.
            return super.executeRunnables();
        }

        /** The tests' preferences are their own, under target/prefs, so the user's ~/.prefs stay as they were. */
        @Override
        public Preferences getPreferences(String name) {
            // One preferences object per name, created on the first request and reused afterwards,
            // so later requests in the same JVM see values written earlier.
            return preferences.computeIfAbsent(name, n -> new HeadlessPreferences(getFiles().local("target/prefs/" + n)));
        }
    }

    public static synchronized void start() {
        // Only the first call builds the backend and the GL mock; later calls reuse them.
        if (loop == null) {
            loop = new Loop();
            gl = Mockito.mock(GL20.class);
            // Shaders compile and link and frame buffers are complete, so that sprite batches, stages and
            // box2dlights' light maps can be built.
            Answer<Void> success = call -> {
                // Argument 1 is the queried parameter and argument 2 the output buffer. Compile
                // and link status report 1, and every other queried value reports 0.
                int name = call.getArgument(1);
                ((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            };
            Mockito.doAnswer(success).when(gl).glGetShaderiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
            Mockito.doAnswer(success).when(gl).glGetProgramiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
            // Returning 1 instead of the mock's default 0 gives shaders and programs a nonzero
            // handle, since zero means creation failed.
            Mockito.when(gl.glCreateShader(Mockito.anyInt())).thenReturn(1);
            Mockito.when(gl.glCreateProgram()).thenReturn(1);
            // Reporting a complete status lets frame buffers pass their status check when they are
            // built.
            Mockito.when(gl.glCheckFramebufferStatus(Mockito.anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
        }
        // Set again on every start, in case another test replaced them.
        Gdx.app = loop;
        Gdx.files = loop.getFiles();
        Gdx.graphics = loop.getGraphics();
        Gdx.input = input;
        Gdx.net = loop.getNet();
        Gdx.audio = loop.getAudio();
        Gdx.gl = Gdx.gl20 = gl;
    }

    /** Whether the calling test runs the posted runnables itself (runPosted) instead of the loop. */
    public static void setDriven(boolean driven) {
        loop.driven = driven;
    }

    /** Runs the runnables posted since the last call, on the calling thread. */
    public static void runPosted() {
        loop.runPosted();
    }
}
