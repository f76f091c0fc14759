/*
 * Starts the game on the desktop. It sets up a 960x540 window titled MMORPG and initializes the
 * cipher set. Then it hands a GameApplication, built from the viewport factory, the ciphers and
 * the server config, to Lwjgl3Application.
 */
package mmorpg.main;

import app.game.util.CipherSet;
import app.game.util.DefaultViewportFactory;
import app.game.util.ServerConfig;
import app.net.crypto.CipherProvider;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * The desktop start: the same GameApplication as AndroidLauncher builds, in an LWJGL3 window.
 */
public class DesktopLauncher {

  public static void main(String[] args) throws Exception {
    Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
    config.setTitle("MMORPG");
    config.setWindowedMode(960, 540);
    CipherProvider ciphers = new CipherSet();
    // Runs before GameApplication is built, so the application never receives a provider that has
    // not been initialized.
    ciphers.initialize();
    new Lwjgl3Application(new GameApplication(new DefaultViewportFactory(), ciphers, ServerConfig.create()), config);
  }
}
