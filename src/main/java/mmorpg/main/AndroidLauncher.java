/*
 * Android entry point: builds an immersive-mode configuration, initializes a cipher set, then
 * starts the game application with the default viewport factory and a created server config.
 */
package mmorpg.main;

import android.os.Bundle;

import app.game.util.CipherSet;
import app.game.util.DefaultViewportFactory;
import app.game.util.ServerConfig;
import app.net.crypto.CipherProvider;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

public class AndroidLauncher extends AndroidApplication {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    config.useImmersiveMode = true;
    try {
      CipherProvider ciphers = new CipherSet();
      ciphers.initialize();
      initialize(new GameApplication(new DefaultViewportFactory(), ciphers, ServerConfig.create()), config);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
