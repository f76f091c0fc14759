package app;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import org.mockito.Mockito;
import org.mockito.stubbing.Answer;

import java.nio.IntBuffer;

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
            GL20 gl = Mockito.mock(GL20.class);
            // Shaders compile and link and frame buffers are complete, so that sprite batches, stages and
            // box2dlights' light maps can be built.
            Answer<Void> success = call -> {
                int name = call.getArgument(1);
                ((IntBuffer) call.getArgument(2)).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                return null;
            };
            Mockito.doAnswer(success).when(gl).glGetShaderiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
            Mockito.doAnswer(success).when(gl).glGetProgramiv(Mockito.anyInt(), Mockito.anyInt(), Mockito.any());
            Mockito.when(gl.glCreateShader(Mockito.anyInt())).thenReturn(1);
            Mockito.when(gl.glCreateProgram()).thenReturn(1);
            Mockito.when(gl.glCheckFramebufferStatus(Mockito.anyInt())).thenReturn(GL20.GL_FRAMEBUFFER_COMPLETE);
            Gdx.gl = Gdx.gl20 = gl;
        }
    }
}
