package app.session2;

import app.bundle.ResourcePair;
import app.render.BuffLayer;
import app.render.EffectLayer;
import app.render.HeaderDrawer;
import app.render.LabelLayer;
import app.render.LimeHighlightDrawer;
import app.render.MapFrameLayer;
import app.render.MarkerLayer;
import app.render.ProjectileDrawer;
import app.render.ObjectLayer;
import app.render.OliveHighlightDrawer;
import app.render.ExperienceLabelLayer;
import app.render.PremiumMarkerDrawer;
import app.render.RenderContext;
import app.render.RegenerationLabelLayer;
import app.render.SpriteLayer;
import app.render.StatusBarDrawer;
import app.render.DamageLabelLayer;
import app.render.CooldownBarLayer;
import app.render.TileGridDrawer;
import app.render.ViewportHelper;
import app.game.util.Language;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import box2dLight.RayHandler;

/**
 * Draws the render layers and, when enabled, the physics world.
 */
public class GameRenderer {

    private final RenderContext context;
    private final TileGridDrawer mapRenderer;
    private final SpriteLayer tileRenderer;
    private final LabelLayer cacheRenderer;
    private final DamageLabelLayer floorRenderer;
    private final RegenerationLabelLayer lightRenderer;
    private final ExperienceLabelLayer hudRenderer;
    private final BuffLayer keyRenderer;
    private final ProjectileDrawer rangeRenderer;
    private final EffectLayer iconRenderer;
    private final ObjectLayer jumpRenderer;
    private final HeaderDrawer waypointRenderer;
    private final CooldownBarLayer markerRenderer;
    private final LimeHighlightDrawer textRenderer;
    private final MarkerLayer cursorRenderer;
    private final MapFrameLayer menuRenderer;
    private final StatusBarDrawer uiRenderer;
    private final PremiumMarkerDrawer quickRenderer;
    private final OliveHighlightDrawer statRenderer;
    private boolean hidden;

    /**
     * All layers share one RenderContext built from these arguments.
     */
    public GameRenderer(ViewportHelper viewport, LevelState config, ResourcePair state,
            BitmapFont font, Batch batch, Language camera) {
        this.context = new RenderContext();
        this.context.setGame(config);
        this.context.setAssets(state);
        this.context.setFont(font);
        this.context.setBatch(batch);
        this.context.setLanguage(camera);
        this.context.setViewport(viewport);
        // Set up rendering components
        mapRenderer = new TileGridDrawer(context);
        tileRenderer = new SpriteLayer(context);
        cacheRenderer = new LabelLayer(context);
        floorRenderer = new DamageLabelLayer(context);
        lightRenderer = new RegenerationLabelLayer(context);
        hudRenderer = new ExperienceLabelLayer(context);
        keyRenderer = new BuffLayer(context);
        rangeRenderer = new ProjectileDrawer(context);
        iconRenderer = new EffectLayer(context);
        jumpRenderer = new ObjectLayer(context);
        waypointRenderer = new HeaderDrawer(context);
        markerRenderer = new CooldownBarLayer(context);
        textRenderer = new LimeHighlightDrawer(context);
        cursorRenderer = new MarkerLayer(context);
        menuRenderer = new MapFrameLayer(context);
        uiRenderer = new StatusBarDrawer(context);
        quickRenderer = new PremiumMarkerDrawer(context);
        statRenderer = new OliveHighlightDrawer(context);
    }

    public void applyScale() {
        // Inverse of the pixel scale: a scale of 2 draws the font at 0.5.
        this.context.getFont().getData().setScale(1.0F / this.context.getViewport().getPixelScale());
    }

    /**
     * Disposes the batch held in the shared context, the same one render draws with.
     */
    public void disposeBatch() {
        context.getBatch().dispose();
    }

    public void render() {
        final ScreenViewport scaledViewport =
                this.context.getViewport()
                        .getViewport();
        final Batch batch = this.context.getBatch();
        // The viewport is applied and its combined matrix set before begin, so every layer draws
        // in the same coordinates.
        scaledViewport.apply();
        batch.setProjectionMatrix(scaledViewport.getCamera().combined);
        batch.begin();
        // Render layers
        mapRenderer.render();
        tileRenderer.render();
        iconRenderer.render();
        rangeRenderer.render();
        cacheRenderer.render();
        cursorRenderer.render();
        quickRenderer.render();
        textRenderer.render();
        floorRenderer.render();
        lightRenderer.render();
        hudRenderer.render();
        statRenderer.render();
        jumpRenderer.render();

        // The batch is ended so its queued sprites are flushed before the world draws, then
        // restarted so the remaining layers appear above the world.
        batch.end();
        renderWorld(scaledViewport);

        batch.begin();
        // The map frame is skipped while hidden; the other overlays always draw.
        if (!this.hidden) {
            menuRenderer.render();
        }
        uiRenderer.render();

        keyRenderer.render();
        waypointRenderer.render();
        markerRenderer.render();

        batch.end();
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    private void renderWorld(ScreenViewport viewport) {
        final PhysicsCache physics = this.context.getGame().getPhysics();
        // When disabled nothing is drawn and no world is created here.
        if (!physics.isEnabled()) {
            return;
        }
        final RayHandler world = physics.getWorld();
        // The world uses the viewport camera so it lines up with the batch layers.
        world.setCombinedMatrix((OrthographicCamera) viewport.getCamera());
        world.updateAndRender();
    }
}
