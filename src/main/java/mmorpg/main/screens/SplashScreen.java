/*
 * Shows a progress bar while UI assets load, then picks the next screen once loading reaches 100%.
 * isLoaded requires only the skin, the i18n bundle and the background, which createUi uses.
 * renderFrame keeps the bar in step with loading and then routes the player: to LanguageScreen
 * when no language is saved, to RateUsScreen on Android once the stored rate-us time has passed,
 * and otherwise to EntranceScreen. When paused, the loading text is drawn directly with this
 * screen's own SpriteBatch and font, and disposeStages releases both.
 */
package mmorpg.main.screens;

import app.assets.UiAssets;
import app.ui.ActionDialog;
import app.ui.DefaultProgressBar;
import app.game.util.Clock;
import app.game.util.GamePrefs;
import app.game.util.Localizer;
import app.game.util.ViewportSet;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;

public class SplashScreen extends BaseScreen {

    private final Clock clock;
    private final GlyphLayout layout;
    private final BitmapFont font;
    private final SpriteBatch batch;
    private final GamePrefs saveData;
    /**
     * Null until createUi assigns it, and renderFrame reads it.
     */
    private DefaultProgressBar progressBar;
    private final boolean offerRateUs;

    public SplashScreen(UiAssets uiAssets, ViewportSet viewports, GamePrefs saveData) {
        // offerRateUs is true only on Android, so the rate-us screen is offered only there.
        this(uiAssets, viewports, saveData, new BitmapFont(), new Clock(), Gdx.app.getType() == Application.ApplicationType.Android);
    }

    private void drawProgress() {
        batch.setProjectionMatrix(uiStage.getViewport().getCamera().combined);
        batch.begin();
        // Progress in the range 0 to 1 is scaled and truncated to a whole percent, e.g. 0.456
        // becomes 45, and %% prints a literal percent sign.
        String progressMessage = String.format("Loading assets (%s%%)", (int) (context.getProgress() * 100.0F));
        layout.setText(font, progressMessage);
        float textWidth = layout.width;
        float textHeight = layout.height;
        // Centers the text by halving the gap between the stage size and the measured text size,
        // e.g. a stage 800 wide and text 200 wide put x at 300.
        font.draw(batch, progressMessage, (uiStage.getWidth() - textWidth) / 2.0F, (uiStage.getHeight() - textHeight) / 2.0F);
        batch.end();
    }

    private void finishSplash() {
        // On a first run with no saved language, the first rate-us offer is scheduled one week
        // ahead before language selection.
        saveData.setNextRateUsTimestampMillis(clock.getCurrentTimeMillis() + RateUsScreen.WEEK_MILLIS);
        setNextScreen(LanguageScreen.class);
    }

    private void routeAfterLoad() {
        if (!saveData.hasLanguage()) {
            finishSplash();
        } else if (offerRateUs && clock.getCurrentTimeMillis() > saveData.getNextRateUsTimestampMillis()) {
            setNextScreen(RateUsScreen.class);
        } else {
            setNextScreen(EntranceScreen.class);
        }
    }

    @Override
    public boolean isLoaded() {
        return (context.isLoaded("skin/skin.json")
                && context.isLoaded("i18n/bundle")
                && context.isLoaded("image/ui/background.jpg"));
    }

    @Override
    void createUi() {
        Localizer localizer = new Localizer(context, "Splash");
        Skin skin = context.getSkin();
        Stack backdrop = new Stack();
        backdrop.setFillParent(true);
        backdrop.add(new Image(context.get("image/ui/background.jpg", Texture.class)));
        uiStage.addActor(backdrop);
        ActionDialog dialog = new ActionDialog(localizer.localize("title"), skin, "noStageBackground");
        progressBar = new DefaultProgressBar(skin);
        progressBar.setName("progressBar");
        dialog.getContentTable().add(progressBar).width(280.0F).row();
        progressBar.setValue(context.getProgress());
        dialog.show(uiStage);
    }

    @Override
    public void renderFrame() {
        super.renderFrame();
        float progress = context.getProgress();
        // Pushes a new value to the bar only when the loaded fraction has changed.
        if (progress != progressBar.getPercent()) {
            progressBar.setValue(progress);
        }
        // routeAfterLoad runs on every frame in which progress is at least 1, not just once.
        if (progress >= 1.0F) {
            routeAfterLoad();
        }
    }

    @Override
    public void onPause() {
        drawProgress();
    }

    @Override
    public void disposeStages() {
        super.disposeStages();
        // The batch and font are created by this screen's constructors, so it disposes them itself
        // after the stages.
        batch.dispose();
        font.dispose();
    }

    SplashScreen(UiAssets uiAssets, ViewportSet viewports, GamePrefs saveData, BitmapFont font, Clock clock, boolean offerRateUs) {
        super(uiAssets, viewports);
        this.saveData = saveData;
        this.font = font;
        this.layout = new GlyphLayout();
        this.batch = new SpriteBatch();
        this.clock = clock;
        this.offerRateUs = offerRateUs;
    }

}
