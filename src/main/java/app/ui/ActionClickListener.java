package app.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * General abstract listener for button action handlers.
 * <p>
 * Invokes {@link #run()} when clicked, unless the button is disabled or,
 * by default, not attached to a stage.
 */
public abstract class ActionClickListener extends ClickListener {

    private final boolean allowWithoutStage;

    public ActionClickListener() {
        this(false);
    }

    /**
     * Creates new ActionClickListener with option to ignore currently attached
     * stage
     *
     * @param allowWithoutStage if true, allows button clicks when there is
     *                          no stage attached to the button.
     */
    public ActionClickListener(boolean allowWithoutStage) {
        this.allowWithoutStage = allowWithoutStage;
    }

    private boolean isActorDisabled(Actor actor) {
        // Only ColoredTextButton reports a disabled state; any other actor counts as enabled.
        if (actor instanceof ColoredTextButton) {
            return ((ColoredTextButton) actor).isDisabled();
        }
        return false;
    }

    public abstract void run();

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Actor listenerActor = event.getListenerActor();

        // Clicks on an actor no longer on a stage are dropped unless allowWithoutStage was set.
        if (listenerActor.getStage() == null && !allowWithoutStage) return;

        // button must not be disabled
        if (!isActorDisabled(listenerActor)) {
            run();
        }
    }
}
