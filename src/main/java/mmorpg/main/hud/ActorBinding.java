/*
 * Immutable pair linking a PopupDialog to one actor, both fixed at construction and exposed
 * through plain getters.
 */
package mmorpg.main.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;

import mmorpg.main.ui.dialog.PopupDialog;

public class ActorBinding {
    private final PopupDialog dialog;
    private final Actor actor;

    public ActorBinding(PopupDialog dialog, Actor actor) {
        this.dialog = dialog;
        this.actor = actor;
    }

    public PopupDialog getDialog() {
        return dialog;
    }

    public Actor getActor() {
        return actor;
    }
}
