/*
 * Draws status icons over entities: a quest icon over NPCs whose dialog conditions hold, and up to
 * three icons over players. The player icons are for an active PvP marker, a trade offer from the
 * last 10 seconds and a local chat line from the last 10 seconds. Each pass collects the recent
 * local chat senders once and reuses that set for every entity. Time comes from a Clock that the
 * package-private constructor accepts and the public one creates.
 */
package app.render;

import app.bundle.ResourceSet;
import app.entity.ColorEntity;
import app.entity.GateEntity;
import app.entity.Marker;
import app.entity.MovableEntity;
import app.entity.Snapshot;
import app.entity.Stamp;
import app.entity.StaticEntity;
import app.entity.Tag;
import app.game.util.Clock;
import app.game.util.ConditionEvaluator;
import app.game.util.LayoutUtil;
import app.game.util.MapIcons;
import game.types.effect.Effects;
import app.session2.LevelState;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import app.model.protocol.ChannelProtos;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerLayer extends BaseDrawer {

    /**
     * Read separately by the blink check, the trade expiry and the chat window, and passed to the
     * dialog condition checks.
     */
    private final Clock clock;

    public MarkerLayer(RenderContext context) {
        this(context, new Clock());
    }

    public void render() {
        Set<String> recentContacts = collectRecentNames();
        Map<Long, MovableEntity> entities = context.getGame().getEntities();
        for (MovableEntity entity : entities.values()) {
            drawEntity(entity, recentContacts);
        }
    }

    private void drawEntity(MovableEntity entity, Set<String> recentContacts) {
        ResourceSet resources = context.getAssets().getResources();
        ViewportHelper viewport = context.getViewport();
        Vector2 position = LayoutUtil.positionOf(entity, context.getGame(), resources, viewport);

        GateEntity presence = context.getGame().getPresence().get(entity.getId());
        // Markers fade with the entity's presence ratio; entities without a presence entry draw
        // fully opaque.
        float opacity = presence == null ? 1 : presence.ratio();
        // Entities of neither type get no markers.
        if (entity instanceof StaticEntity) {
            drawQuestMarker((StaticEntity) entity, position, opacity);
        } else if (entity instanceof ColorEntity) {
            drawPlayerMarkers((ColorEntity) entity, position, opacity, recentContacts);
        }
    }

    private void drawQuestMarker(StaticEntity entity, Vector2 position, float opacity) {
        LevelState levelState = context.getGame();
        // The quest icon shows only when the dialog tree conditions hold for the current level
        // state and time.
        boolean visibleNpc = ConditionEvaluator.evaluateDialogTree(entity.getSource().getDialogTreeList(), levelState, clock);
        if (!visibleNpc) {
            return;
        }
        drawRegionAlpha(MapIcons.iconFor(MapIcons.IconType.QUEST, context), position.x, position.y, opacity);
    }

    private void drawPlayerMarkers(
            ColorEntity entity,
            Vector2 position,
            float opacity,
            Set<String> recentContacts
    ) {
        // Each shown icon pushes the next 16 units along x: with no PvP marker but a trade offer,
        // trade sits at +0 and chat at +16; with both, chat sits at +32.
        float pvpOffset = drawPvpMarker(entity, position, opacity) ? 16 : 0;
        float chatOffset = pvpOffset + (drawTradeMarker(entity, position, opacity, pvpOffset) ? 16 : 0);
        drawChatMarker(entity, position, opacity, recentContacts, chatOffset);
    }

    private boolean drawPvpMarker(ColorEntity entity, Vector2 position, float opacity) {
        Marker marker = entity.getMarkers().get(Effects.Effect.Type.PVP_BATTLE);
        if (!isMarkerVisible(marker)) {
            return false;
        }
        String assetName = Integer.toString(Effects.Effect.Type.PVP_BATTLE.getNumber());
        TextureRegion icon = context.getAssets().getResources().getFlags().getRegion(assetName);
        drawRegionAlpha(icon, position.x, position.y, opacity);
        return true;
    }

    private boolean isMarkerVisible(Marker marker) {
       if (marker == null) {
           return false;
       }

       long ms = clock.getCurrentTimeMillis();
       // Flips every 250 ms, so markers with 10 or fewer seconds left blink on and off, while longer
       // ones stay lit.
       boolean blink = (ms / 250) % 2 == 0;
       return marker.getRemaining() > 10 || blink;
    }

    private boolean drawTradeMarker(ColorEntity entity, Vector2 position, float opacity, float offset) {
        Snapshot snapshot = context.getGame().getTradeOffers().get(entity.getId());
        // Offers show for 10000 ms after their time: an offer stamped at 5000 shows through 15000
        // and disappears at 15001.
        if (snapshot == null || clock.getCurrentTimeMillis() > snapshot.getTime() + 10000) {
            return false;
        }
        TextureRegion icon = MapIcons.iconFor(MapIcons.IconType.TRADE, context);
        drawRegionAlpha(icon, position.x + offset, position.y, opacity);
        return true;
    }

    private void drawChatMarker(
            ColorEntity entity, Vector2 position, float opacity,
            Set<String> recentContacts, float offset
    ) {
        // The entity name is lowercased before the lookup, as collectRecentNames lowercases the names it has
        // stored.
        if (!recentContacts.contains(entity.getName().toLowerCase())) {
            return;
        }
        TextureRegion icon = MapIcons.iconFor(MapIcons.IconType.MESSAGE, context);
        drawRegionAlpha(icon, position.x + offset, position.y, opacity);
    }

    private Set<String> collectRecentNames() {
        Set<String> result = new HashSet<>();
        // Only the local channel counts; if it has no list, the set is empty and no chat icons
        // show.
        List<Stamp> localChat = context.getGame().getChatLines().get(Tag.fromEnum(ChannelProtos.Channel.Type.LOCAL));
        if (localChat == null) {
            return result;
        }

        long ms = clock.getCurrentTimeMillis();
        // Walks from the newest line back and stops at the first one older than 10 seconds, so
        // this relies on lines being stored in ascending time order.
        for (int index = localChat.size() - 1; index >= 0; index--) {
            Stamp message = localChat.get(index);
            if (ms - message.getTime() > 10000) {
                break;
            }
            result.add(message.getSender().toLowerCase());
        }
        return result;
    }

    /**
     * Takes the Clock used by every time check; the public constructor delegates here with a new
     * Clock.
     */
    MarkerLayer(RenderContext context, Clock clock) {
        super(context);
        this.clock = clock;
    }
}
