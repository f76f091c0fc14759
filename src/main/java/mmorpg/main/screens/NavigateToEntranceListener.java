/*
 * Click action that returns any BaseScreen owner to EntranceScreen, as the terms screen's back
 * button does.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToEntranceListener extends ActionClickListener {
    final BaseScreen owner;

    NavigateToEntranceListener(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(EntranceScreen.class);
    }
}
