/*
 * Base for the screens in this package. Each screen owns a UI stage drawn over a world stage, and
 * both are resized together. show routes input to the UI stage before the world stage, calls the
 * subclass's createUi, then builds the typing-hint overlay. renderFrame refreshes that overlay and
 * draws both stages each frame. A screen asks for a switch by storing a screen class with
 * setNextScreen. markStart and tick measure elapsed time through a Clock and pass it to update.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.game.util.Clock;
import app.game.util.ViewportSet;
import app.ui.TypingHint;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.concurrent.TimeUnit;

public abstract class BaseScreen {
    private boolean initialized;
    private Class<? extends BaseScreen> nextScreen;
    private TypingHint overlay;
    private long lastTickNanos;
    final Stage uiStage;
    final Stage worldStage;
    final UiAssets context;
    private final boolean overlayEnabled;
    private final Clock clock;

    BaseScreen(UiAssets context, ViewportSet viewports) {
        // The typing-hint overlay is added to the UI stage only on non-desktop platforms.
        this(context, viewports, Gdx.app.getType() != Application.ApplicationType.Desktop);
    }

    public void resize(int width, int height) {
        // The true argument re-centres each stage's camera on the new size.
        uiStage.getViewport().update(width, height, true);
        worldStage.getViewport().update(width, height, true);
    }

    public boolean isLoaded() {
        return context.isFinished();
    }

    /**
     * The UI stage gets input before the world stage. createUi runs after this so subclasses can
     * wrap that processor. The overlay is built here, so renderFrame needs show to have run
     * first.
     */
    public void show() {
        Gdx.input.setInputProcessor(new InputMultiplexer(uiStage, worldStage));
        createUi();
        this.overlay = new TypingHint(context);
        if (overlayEnabled) {
            uiStage.addActor(overlay);
        }
        initialized = true;
    }

    public void disposeStages() {
        uiStage.dispose();
        worldStage.dispose();
    }

    public Class<? extends BaseScreen> getNextScreen() {
        return nextScreen;
    }

    public Stage getStage() {
        return uiStage;
    }

    public boolean isShown() {
        return initialized;
    }

    public boolean hasNextScreen() {
        // Any non-null class means a switch was requested; setNextScreen(null) withdraws it.
        return nextScreen != null;
    }

    public void markStart() {
        lastTickNanos = clock.getNanoTime();
    }

    /**
     * lastTickNanos is set only by markStart, so each tick measures from the last markStart, not
     * from the previous tick.
     */
    public void tick() {
        final long currentNanos = clock.getNanoTime();
        // Nanoseconds are truncated to whole milliseconds and then turned into seconds:
        // 250,400,000 ns gives 250 ms, so 0.25f.
        update(TimeUnit.NANOSECONDS.toMillis(currentNanos - lastTickNanos) / 1000f);
    }

    BaseScreen(UiAssets context, ViewportSet viewports, boolean overlayEnabled) {
        uiStage = new Stage(viewports.getWindowViewport());
        worldStage = new Stage(viewports.getGameViewport());
        this.context = context;
        this.overlayEnabled = overlayEnabled;
        clock = new Clock();
    }

    public void renderFrame() {
        overlay.refresh();
        // The world is drawn first so the UI stage paints over it.
        drawStage(worldStage);
        drawStage(uiStage);
    }

    public void onPause() {
    }

    /**
     * Does nothing by default; subclasses override it to react to tick.
     */
    void update(float delta) {

    }

    public void setNextScreen(Class<? extends BaseScreen> nextScreen) {
        this.nextScreen = nextScreen;
    }

    private void drawStage(Stage stage) {
        // Each stage applies its own viewport before acting and drawing, because the two stages
        // use different viewports.
        stage.getViewport().apply();
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    abstract void createUi();
}
