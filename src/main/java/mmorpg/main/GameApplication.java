/*
 * libGDX application that owns the active screen and drives it frame by frame. create loads
 * preferences and assets, installs the crash reporter and starts on the splash screen. render
 * updates assets, shows the screen once it is loaded, draws it and, when the screen names a next
 * screen, builds that screen from its class using the shared client factories, session holder and
 * world-context holder. Pause, resume, resize and dispose are forwarded to the current screen, and
 * resize and dispose also reach the world context and open clients.
 */
package mmorpg.main;

import app.assets.AssetLoader;
import app.assets.UiAssets;
import app.game.util.GamePrefs;
import app.game.util.Palette;
import app.game.util.ServerConfig;
import app.game.util.ViewportFactory;
import app.game.util.ViewportSet;
import app.net.GameClientFactory;
import app.net.LegacyGameClientFactory;
import app.net.crypto.CipherProvider;
import app.session.SessionHolder;
import app.session2.WorldContext;
import app.session2.WorldContextHolder;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.I18NBundle;

import mmorpg.main.screens.AboutScreen;
import mmorpg.main.screens.AccountRecoveryScreen;
import mmorpg.main.screens.AccountScreen;
import mmorpg.main.screens.BaseScreen;
import mmorpg.main.screens.BuyPremiumScreen;
import mmorpg.main.screens.ChangeEmailScreen;
import mmorpg.main.screens.ChangeNameScreen;
import mmorpg.main.screens.ChangePasswordScreen;
import mmorpg.main.screens.CharacterScreen;
import mmorpg.main.screens.CoinsPaymentsScreen;
import mmorpg.main.screens.AutoLoginScreen;
import mmorpg.main.screens.BackToCharactersScreen;
import mmorpg.main.screens.EntranceScreen;
import mmorpg.main.screens.GameScreen;
import mmorpg.main.screens.PaymentStatusScreen;
import mmorpg.main.screens.TermsScreen;
import mmorpg.main.screens.LanguageScreen;
import mmorpg.main.screens.LoginScreen;
import mmorpg.main.screens.ConnectingScreen;
import mmorpg.main.screens.MoreScreen;
import mmorpg.main.screens.NewAccountScreen;
import mmorpg.main.screens.NewCharacterScreen;
import mmorpg.main.screens.OptionsScreen;
import mmorpg.main.screens.PaymentScreen;
import mmorpg.main.screens.RankingsScreen;
import mmorpg.main.screens.RateUsScreen;
import mmorpg.main.screens.RecoveryCodeScreen;
import mmorpg.main.screens.ServersScreen;
import mmorpg.main.screens.ShopScreen;
import mmorpg.main.screens.SplashScreen;
import mmorpg.main.screens.DeathScreen;

public class GameApplication extends ApplicationAdapter {

  /**
   * Creates the three viewports each screen gets and supplies viewport sizes to the options and
   * game screens.
   */
  private final ViewportFactory viewportFactory;
  /**
   * Client factory for the primary address; most screens receive its current client through
   * getClient.
   */
  private final GameClientFactory clientFactory;
  /**
   * Client factory for the secondary address, used by the login, auto-login, character, server,
   * connecting and game screens.
   */
  private final LegacyGameClientFactory legacyClientFactory;
  private final ServerConfig serverConfig;
  /**
   * Handed whole to the new-account, login and auto-login screens and read with getSession for the
   * others, so all of them share one session.
   */
  private final SessionHolder sessionHolder;
  /**
   * The connecting screen receives the holder itself, while the game and death screens and resize
   * read its current value.
   */
  private final WorldContextHolder contextHolder;
  /**
   * Assigned in create and replaced on every screen switch; every lifecycle method below uses it,
   * so it must not be null after create.
   */
  private BaseScreen currentScreen;
  /**
   * Null until create when built through the public constructor; create fills these two only if
   * they are still null.
   */
  private UiAssets assetManager;
  private GamePrefs preferences;
  private boolean rendered;

  public GameApplication(ViewportFactory viewportFactory,
                         CipherProvider ciphers,
                         ServerConfig config) {
    // Passes null preferences and assets so create builds them once the libGDX application is
    // running; the two client factories get the config's primary and secondary addresses.
    this(viewportFactory, null, null, new GameClientFactory(ciphers, config.getPrimaryAddress()),
         new LegacyGameClientFactory(ciphers, config.getSecondaryAddress()), config);
  }

  private GameApplication(ViewportFactory viewportFactory, GamePrefs preferences,
                          UiAssets assetManager, GameClientFactory clientFactory, LegacyGameClientFactory legacyClientFactory,
                          ServerConfig config) {
    this.viewportFactory = viewportFactory;
    this.preferences = preferences;
    this.assetManager = assetManager;
    this.clientFactory = clientFactory;
    this.legacyClientFactory = legacyClientFactory;
    serverConfig = config;
    sessionHolder = new SessionHolder();
    // One session holder and one world-context holder live for the whole application and are
    // handed to every screen that needs them.
    contextHolder = new WorldContextHolder();
  }

  private void switchToNextScreen() {
    // The next screen type is read first, and the old screen's stages are disposed before the
    // replacement is built.
    Class<? extends BaseScreen> nextScreenType = currentScreen.getNextScreen();
    currentScreen.disposeStages();
    // Each branch builds a new screen with fresh viewports and only the dependencies it uses;
    // screens needing a live client get the factory's current client, while others get the factory
    // itself.
    if (nextScreenType == SplashScreen.class) {
      currentScreen = new SplashScreen(assetManager, createViewports(), preferences);
    } else if (nextScreenType == EntranceScreen.class) {
      currentScreen = new EntranceScreen(assetManager, createViewports(), preferences);
    } else if (nextScreenType == TermsScreen.class) {
      currentScreen = new TermsScreen(assetManager, createViewports());
    } else if (nextScreenType == AboutScreen.class) {
      currentScreen = new AboutScreen(assetManager, createViewports());
    } else if (nextScreenType == MoreScreen.class) {
      currentScreen = new MoreScreen(assetManager, createViewports());
    } else if (nextScreenType == OptionsScreen.class) {
      currentScreen = new OptionsScreen(assetManager, createViewports(), viewportFactory.viewportSizes(), preferences);
    } else if (nextScreenType == NewAccountScreen.class) {
      currentScreen = new NewAccountScreen(assetManager, createViewports(), preferences,
                                           clientFactory, sessionHolder);
    } else if (nextScreenType == LoginScreen.class) {
      currentScreen = new LoginScreen(assetManager, createViewports(), preferences,
                                      clientFactory, sessionHolder, legacyClientFactory);
    } else if (nextScreenType == LanguageScreen.class) {
      currentScreen = new LanguageScreen(assetManager, createViewports(), preferences);
    } else if (nextScreenType == NewCharacterScreen.class) {
      // getClient and getSession are read at switch time, so these screens receive whatever client
      // and session exist at that moment.
      currentScreen = new NewCharacterScreen(assetManager, createViewports(),
                                             clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == CharacterScreen.class) {
      currentScreen = new CharacterScreen(assetManager, createViewports(), clientFactory.getClient(),
                                          sessionHolder.getSession(), legacyClientFactory, preferences);
    } else if (nextScreenType == AccountScreen.class) {
      currentScreen = new AccountScreen(assetManager, createViewports(), clientFactory.getClient());
    } else if (nextScreenType == ChangePasswordScreen.class) {
      currentScreen = new ChangePasswordScreen(assetManager, createViewports(),
                                               clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == ChangeEmailScreen.class) {
      currentScreen = new ChangeEmailScreen(assetManager, createViewports(),
                                            clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == AccountRecoveryScreen.class) {
      currentScreen = new AccountRecoveryScreen(assetManager, createViewports(),
                                                clientFactory, preferences);
    } else if (nextScreenType == RecoveryCodeScreen.class) {
      currentScreen = new RecoveryCodeScreen(assetManager, createViewports(),
                                             clientFactory);
    } else if (nextScreenType == ConnectingScreen.class) {
      currentScreen = new ConnectingScreen(assetManager, createViewports(),
                                       legacyClientFactory, preferences, contextHolder, sessionHolder.getSession());
    } else if (nextScreenType == AutoLoginScreen.class) {
      currentScreen = new AutoLoginScreen(assetManager, createViewports(), preferences,
                                        sessionHolder, clientFactory, legacyClientFactory);
    } else if (nextScreenType == GameScreen.class) {
      // The game screen takes the secondary factory's current client, the context held at this
      // moment and the server config.
      currentScreen = new GameScreen(assetManager, createViewports(), viewportFactory.viewportSizes(),
                                     legacyClientFactory.getClient(), contextHolder.getValue(),
                                     preferences, serverConfig);
    } else if (nextScreenType == BackToCharactersScreen.class) {
      currentScreen = new BackToCharactersScreen(assetManager, createViewports(),
                                              clientFactory, sessionHolder.getSession());
    } else if (nextScreenType == ServersScreen.class) {
      currentScreen = new ServersScreen(assetManager, createViewports(), clientFactory.getClient(),
                                        sessionHolder.getSession(), legacyClientFactory);
    } else if (nextScreenType == DeathScreen.class) {
      currentScreen = new DeathScreen(assetManager, createViewports(), contextHolder.getValue());
    } else if (nextScreenType == RankingsScreen.class) {
      currentScreen = new RankingsScreen(assetManager, createViewports(), clientFactory.getClient());
    } else if (nextScreenType == CoinsPaymentsScreen.class) {
      currentScreen = new CoinsPaymentsScreen(assetManager, createViewports(),
                                              clientFactory.getClient(), sessionHolder.getSession(), preferences);
    } else if (nextScreenType == PaymentStatusScreen.class) {
      currentScreen = new PaymentStatusScreen(assetManager, createViewports(),
                                        clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == PaymentScreen.class) {
      currentScreen = new PaymentScreen(assetManager, createViewports(),
                                        clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == ShopScreen.class) {
      currentScreen = new ShopScreen(assetManager, createViewports(),
                                     clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == ChangeNameScreen.class) {
      currentScreen = new ChangeNameScreen(assetManager, createViewports(), clientFactory.getClient(),
                                           sessionHolder.getSession());
    } else if (nextScreenType == BuyPremiumScreen.class) {
      currentScreen = new BuyPremiumScreen(assetManager, createViewports(),
                                           clientFactory.getClient(), sessionHolder.getSession());
    } else if (nextScreenType == RateUsScreen.class) {
      currentScreen = new RateUsScreen(assetManager, createViewports(), preferences);
    } else {
      // A screen type without a branch here throws out of render; adding a screen means adding a
      // branch.
      throw new IllegalStateException("Unknown gear: " + nextScreenType.toString());
    }
  }

  /**
   * Each call builds new window, game and screen viewports from the current preferences, so
   * preferences must be set first, as create does before building the splash screen.
   */
  private ViewportSet createViewports() {
    return new ViewportSet(viewportFactory.createWindowViewport(preferences),
                           viewportFactory.createGameViewport(preferences),
                           viewportFactory.createScreenViewport(preferences));
  }

  @Override
  public void create() {
    // Missing translation keys yield a placeholder string instead of throwing.
    I18NBundle.setExceptionOnMissingKey(false);
    // Preferences come before assets because the asset loader needs the saved language.
    if (preferences == null) {
      preferences = new GamePrefs(Gdx.app.getPreferences("kakele"));
    }
    if (assetManager == null) {
      assetManager = AssetLoader.createAssets(preferences.getLanguage());
    }

    // Installed after assets exist because the reporter reads the version from them when a crash
    // is reported.
    Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(assetManager, clientFactory));

    // First screen; every later screen comes from switchToNextScreen.
    currentScreen = new SplashScreen(assetManager, createViewports(), preferences);
    Palette.registerColors();
    // The clear color set here is what every glClear in render fills the frame with.
    Gdx.gl.glClearColor(0.03137255F, 0.03137255F, 0.03137255F, 1.0F);
  }

  @Override
  public void dispose() {
    // Releases the screen's stages before the assets, then disconnects each client only when its
    // factory currently returns one.
    currentScreen.disposeStages();
    assetManager.dispose();
    if (clientFactory.getClient() != null) {
      clientFactory.getClient().disconnect();
    }
    if (legacyClientFactory.getClient() != null) {
      legacyClientFactory.getClient().disconnect();
    }
  }

  @Override
  public void pause() {
    super.pause();
    // Pause and resume are forwarded to the screen as markStart and tick.
    currentScreen.markStart();
  }

  @Override
  public void render() {
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    rendered = true;
    // Assets are updated every frame before the loaded check, so loading advances while the screen
    // waits.
    assetManager.update();
    // Until the screen reports loaded, each frame only calls onPause and skips showing, drawing
    // and switching.
    if (!currentScreen.isLoaded()) {
      currentScreen.onPause();
      return;
    }

    if (!currentScreen.isShown()) {
      // show runs on the first loaded frame in which the screen reports itself as not shown.
      currentScreen.show();
    }

    currentScreen.renderFrame();

    // Switching happens after the frame is drawn, so the new screen first loads and shows on the
    // next render call.
    if (currentScreen.hasNextScreen()) {
      switchToNextScreen();
    }
  }

  @Override
  public void resize(int width, int height) {
    currentScreen.resize(width, height);
    // The world context is present only once set in its holder; then its viewport helper is
    // resized and the renderer rescaled to match.
    WorldContext context = contextHolder.getValue();
    if (context != null) {
      context.getViewportHelper().resize(width, height);
      context.getGameRenderer().applyScale();
    }
  }

  @Override
  public void resume() {
    super.resume();
    currentScreen.tick();
  }
}
