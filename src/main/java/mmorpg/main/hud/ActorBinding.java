package mmorpg.main.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;

import mmorpg.main.ui.dialog.PopupDialog;

/**
 * Pairs a popup dialog with an actor. Both are fixed at construction.
 */
public class ActorBinding {
    private final PopupDialog entity;
    private final Actor actor;

    public ActorBinding(PopupDialog entity, Actor actor) {
        this.entity = entity;
        this.actor = actor;
    }

    public PopupDialog getEntity() {
        return entity;
    }

    public Actor getActor() {
        return actor;
    }
}
