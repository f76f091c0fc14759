/*
 * Click action that moves the terms screen on to NewAccountScreen, attached to its continue
 * button.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class NavigateToNewAccountListener extends ActionClickListener {
    final TermsScreen owner;

    NavigateToNewAccountListener(TermsScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.setNextScreen(NewAccountScreen.class);
    }
}
