/*
 * Draws one frame in two batch passes with a light pass between them. The constructor fills a
 * single RenderContext with the level state, resources, font, batch, language and viewport, and
 * hands that same context to every layer, so all layers share one batch and one viewport. render
 * applies the viewport and draws the world layers. It then ends the batch so the ray handler from
 * the level's PhysicsCache can draw over them when physics is enabled. Finally it reopens the
 * batch for the frame, status, buff, header and cooldown layers, which sit on top. The hidden flag
 * suppresses only the map frame layer.
 */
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
    private final TileGridDrawer tileGridDrawer;
    private final SpriteLayer spriteLayer;
    private final LabelLayer labelLayer;
    private final DamageLabelLayer damageLabelLayer;
    private final RegenerationLabelLayer regenerationLabelLayer;
    private final ExperienceLabelLayer experienceLabelLayer;
    private final BuffLayer buffLayer;
    private final ProjectileDrawer projectileDrawer;
    private final EffectLayer effectLayer;
    private final ObjectLayer objectLayer;
    private final HeaderDrawer headerDrawer;
    private final CooldownBarLayer cooldownBarLayer;
    private final LimeHighlightDrawer limeHighlightDrawer;
    private final MarkerLayer markerLayer;
    private final MapFrameLayer mapFrameLayer;
    private final StatusBarDrawer statusBarDrawer;
    private final PremiumMarkerDrawer premiumMarkerDrawer;
    private final OliveHighlightDrawer oliveHighlightDrawer;
    private boolean hidden;

    /**
     * The context is completely filled in before any layer is built from it, because each layer
     * keeps this shared instance rather than its own copy of the pieces.
     */
    public GameRenderer(ViewportHelper viewport, LevelState levelState, ResourcePair resourcePair,
            BitmapFont font, Batch batch, Language language) {
        this.context = new RenderContext();
        this.context.setGame(levelState);
        this.context.setAssets(resourcePair);
        this.context.setFont(font);
        this.context.setBatch(batch);
        this.context.setLanguage(language);
        this.context.setViewport(viewport);
        // Set up rendering components
        tileGridDrawer = new TileGridDrawer(context);
        spriteLayer = new SpriteLayer(context);
        labelLayer = new LabelLayer(context);
        damageLabelLayer = new DamageLabelLayer(context);
        regenerationLabelLayer = new RegenerationLabelLayer(context);
        experienceLabelLayer = new ExperienceLabelLayer(context);
        buffLayer = new BuffLayer(context);
        projectileDrawer = new ProjectileDrawer(context);
        effectLayer = new EffectLayer(context);
        objectLayer = new ObjectLayer(context);
        headerDrawer = new HeaderDrawer(context);
        cooldownBarLayer = new CooldownBarLayer(context);
        limeHighlightDrawer = new LimeHighlightDrawer(context);
        markerLayer = new MarkerLayer(context);
        mapFrameLayer = new MapFrameLayer(context);
        statusBarDrawer = new StatusBarDrawer(context);
        premiumMarkerDrawer = new PremiumMarkerDrawer(context);
        oliveHighlightDrawer = new OliveHighlightDrawer(context);
    }

    /**
     * The font scale is the inverse of the viewport's pixel scale, so text keeps its on-screen
     * size; for example, a pixel scale of 2 gives a font scale of 0.5.
     */
    public void applyScale() {
        this.context.getFont().getData().setScale(1.0F / this.context.getViewport().getPixelScale());
    }

    /**
     * Disposes the batch handed to the constructor, which every layer draws through via the shared
     * context.
     */
    public void disposeBatch() {
        context.getBatch().dispose();
    }

    public void render() {
        final ScreenViewport scaledViewport =
                this.context.getViewport()
                        .getViewport();
        final Batch batch = this.context.getBatch();
        // Applying the viewport updates its camera before the camera's combined matrix is copied
        // into the batch, so every layer below draws with the same projection.
        scaledViewport.apply();
        batch.setProjectionMatrix(scaledViewport.getCamera().combined);
        batch.begin();
        // Render layers
        tileGridDrawer.render();
        spriteLayer.render();
        effectLayer.render();
        projectileDrawer.render();
        labelLayer.render();
        markerLayer.render();
        premiumMarkerDrawer.render();
        limeHighlightDrawer.render();
        damageLabelLayer.render();
        regenerationLabelLayer.render();
        experienceLabelLayer.render();
        oliveHighlightDrawer.render();
        objectLayer.render();

        // Ending the batch flushes its queued sprites before the light pass, so the ray handler
        // draws over a finished world layer instead of interleaving with buffered draws.
        batch.end();
        renderWorld(scaledViewport);

        // The second pass draws interface layers after the lights, so they sit above the light
        // pass rather than under it.
        batch.begin();
        if (!this.hidden) {
            mapFrameLayer.render();
        }
        statusBarDrawer.render();

        buffLayer.render();
        headerDrawer.render();
        cooldownBarLayer.render();

        batch.end();
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    /**
     * Does nothing when physics is disabled; otherwise it uses the same camera as the batch, so
     * the lights line up with the sprites. getRayHandler builds the handler on first use.
     */
    private void renderWorld(ScreenViewport viewport) {
        final PhysicsCache physics = this.context.getGame().getPhysics();
        if (!physics.isEnabled()) {
            return;
        }
        final RayHandler rayHandler = physics.getRayHandler();
        // The cast requires the viewport's camera to be an OrthographicCamera, which is what
        // setCombinedMatrix accepts here.
        rayHandler.setCombinedMatrix((OrthographicCamera) viewport.getCamera());
        rayHandler.updateAndRender();
    }
}
