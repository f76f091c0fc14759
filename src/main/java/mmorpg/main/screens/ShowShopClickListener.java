/*
 * Click action that only names ShopScreen as the next screen of ChangeNameScreen.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * On click, moves from the change-name screen to the shop screen.
 */
class ShowShopClickListener extends ActionClickListener {
	final ChangeNameScreen owner;

	ShowShopClickListener(final ChangeNameScreen screen) {
		this.owner = screen;
	}

	@Override
	public void run() {
		this.owner.setNextScreen(ShopScreen.class);
	}
}
