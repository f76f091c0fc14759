// Test-side device stand-in: Robolectric has no EGL, so the device's answer to libGDX's OpenGL ES 2.0 check is given here.
package mmorpg.main;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A Robolectric shadow of libGDX's AndroidGraphics: the device has OpenGL ES 2.0. Android's EGL
 * (javax.microedition.khronos.egl) is native and lies outside what Robolectric can shadow, so the
 * check that asks it is answered instead. Nothing else changes; nothing is drawn.
 */
@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    /**
     * The launcher's graphics setup asks this method for OpenGL ES 2.0. Robolectric returns true
     * in place of AndroidGraphics.checkGL20, so setup goes on as on a device that passes the
     * check.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
