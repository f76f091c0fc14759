/*
 * Waits for a half-second press, then places the popup table and attaches it to the target stage.
 * The target is the stage from setStage or, when none is set, the pressed actor's own stage. While
 * the popup stays attached, tryShow re-posts itself every frame to watch whether the actor has
 * left its stage.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

/**
 * Shows a popup when the touch operation is held down for some time and the
 * gate is open. The popup is removed on pan or touch up, or once the actor
 * leaves the stage.
 */
public class PopupOnLongPress extends ActorGestureListener {
    /**
     * Optional stage that hosts the popup; null means the pressed actor's own stage.
     */
    private Stage stage;
    private final Table popup;
    private final Gate gate;

    public PopupOnLongPress(Table popup, Gate gate) {
        this.popup = popup;
        this.gate = gate;
        getGestureDetector().setLongPressSeconds(0.5f);
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public boolean isPopupAttached() {
        return popup.getStage() != null;
    }

    @Override
    public boolean longPress(Actor actor, float x, float y) {
        if (!gate.isOpen()) return false;
        if (actor.getStage() == null) return false;

        Stage useStage = stage == null ? actor.getStage() : stage;
        Vector2 screenCoordinates = actor.localToScreenCoordinates(new Vector2(x, y));
        // Routing the point through screen coordinates places it correctly even when useStage and
        // the actor's stage use different viewports.
        Vector2 coords = useStage.screenToStageCoordinates(screenCoordinates);
        float popupX = clampX(coords.x, useStage.getWidth());
        float popupY = clampY(coords.y, useStage.getHeight());
        popup.setPosition(popupX, popupY);
        useStage.addActor(popup);
        tryShow(actor);
        return false;
    }

    @Override
    public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
        hidePopup();
        super.pan(event, x, y, deltaX, deltaY);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        hidePopup();
        super.touchUp(event, x, y, pointer, button);
    }

    private void tryShow(final Actor actor) {
        // Polling ends once the popup has been removed by a pan, a touch up or hidePopup.
        if (!isPopupAttached()) return;
        if (actor.getStage() == null) {
            hidePopup();
        } else {
            // check again on the next frame
            Gdx.app.postRunnable(() -> tryShow(actor));
        }
    }

    public void hidePopup() {
        popup.remove();
    }

    private float clampX(float x, float stageWidth) {
        // For example, with a stage 800 wide, a popup 200 wide and a touch at x=700: 930 > 800, so
        // x = 700 - 30 - 200 = 470.
        float shifted = x + 30.0f;
        if (popup.getWidth() + shifted > stageWidth) {
            return x - 30.0f - popup.getWidth();
        }
        return shifted;
    }

    private float clampY(float y, float stageHeight) {
        // For example, with a stage 600 high, a popup 150 high and a touch at y=500: 680 > 600, so
        // below = 470 and y = 470 - 150 = 320.
        float above = y + 30.0f;
        if (popup.getHeight() + above <= stageHeight) {
            return above;
        }
        float below = y - 30.0f;
        if (below - popup.getHeight() >= 0.0f) {
            return below - popup.getHeight();
        }
        // Neither position fits, so the popup's top is pinned to the stage top.
        return stageHeight - popup.getHeight();
    }
}
