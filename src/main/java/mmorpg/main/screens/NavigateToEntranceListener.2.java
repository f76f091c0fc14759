package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Returns from the new-account form to the entrance screen; it is bound to the back button.
 */
class NavigateToEntranceListener extends ActionClickListener {
	
	final NewAccountScreen screen;
		
	NavigateToEntranceListener(NewAccountScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		screen.setNextScreen(EntranceScreen.class);
	}
	
}
