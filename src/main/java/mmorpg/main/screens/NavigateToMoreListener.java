/*
 * Click action that moves an EntranceScreen owner on to MoreScreen when the attached actor is
 * clicked.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToMoreListener extends ActionClickListener {
    final EntranceScreen owner;

    NavigateToMoreListener(EntranceScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(MoreScreen.class);
    }
}
