/*
 * Turns an on-screen touchpad into arrow-key presses sent to an input processor. Each change event
 * from TouchpadChangeListener calls update. Near the centre, update fades the pad and releases any
 * held key. Otherwise it picks the arrow key of the nearest direction. The held key is tracked so
 * that a key-up is sent for the old key before a new direction replaces it, while keyDown is
 * repeated on every off-centre change.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

public class ArrowTouchpad extends Touchpad {

    /**
     * Half-transparent white, shown while the knob rests in the dead zone.
     */
    static final Color centeredColor = Color.valueOf("ffffff88");
    private final InputProcessor inputProcessor;

    /**
     * The arrow key currently reported as held, or -1 when none is held. update checks this
     * sentinel before sending keyUp.
     */
    private int pressedKey;

    public ArrowTouchpad(Skin skin) {
        // Captures whatever processor Gdx.input holds at construction. A processor installed later
        // is not picked up.
        this(skin, Gdx.input.getInputProcessor());
    }

    final void update() {
        boolean centered = isCentered();
        setColor(centered ? centeredColor : Color.WHITE);
        if (centered) {
            if (pressedKey != -1) {
                inputProcessor.keyUp(pressedKey);
                pressedKey = -1;
            }
        } else {
            int oldKey = pressedKey;
            pressedKey = nearestDirectionKey(getKnobPercentX(), getKnobPercentY());
            if (pressedKey != oldKey && oldKey != -1) {
                inputProcessor.keyUp(oldKey);
            }
            inputProcessor.keyDown(pressedKey);
        }
    }

    ArrowTouchpad(Skin skin, InputProcessor inputProcessor) {
        // 5.0f is the dead-zone radius handed to Touchpad.
        super(5.0f, skin);
        this.inputProcessor = inputProcessor;
        pressedKey = -1;
        addListener(new TouchpadChangeListener(this));
        // Runs once so the initial colour matches the centred knob; no key is sent because
        // pressedKey is still -1.
        update();
    }

    private boolean isCentered() {
        // Both knob percentages (range -1 to 1) must be under 0.2 in magnitude. For example, (0.1,
        // -0.15) counts as centred, but (0.25, 0) does not.
        return Math.abs(getKnobPercentX()) < 0.2f && Math.abs(getKnobPercentY()) < 0.2f;
    }

    // maps the knob position to the arrow key of the closest direction
    private int nearestDirectionKey(float percentX, float percentY) {
        double distLeft = distance(-1.0f, 0.0f, percentX, percentY);
        double distRight = distance(1.0f, 0.0f, percentX, percentY);
        double distUp = distance(0.0f, 1.0f, percentX, percentY);
        double distDown = distance(0.0f, -1.0f, percentX, percentY);
        double min = minimum(distLeft, distRight, distUp, distDown);
        // Ties resolve in the order left, right, up, down. For example, the knob at (0.5, 0.5) is
        // equally far from right and up and yields RIGHT.
        if (min == distLeft) {
            return Input.Keys.LEFT;
        } else if (min == distRight) {
            return Input.Keys.RIGHT;
        } else if (min == distUp) {
            return Input.Keys.UP;
        } else {
            return Input.Keys.DOWN;
        }
    }

    private double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
    }

    private double minimum(double a, double b, double c, double d) {
        return Math.min(Math.min(Math.min(a, b), c), d);
    }
}
