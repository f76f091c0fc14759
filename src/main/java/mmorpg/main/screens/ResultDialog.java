/*
 * Dialog whose result handler, after the base ActionDialog handling runs, sends the owning screen
 * to EntranceScreen, whatever value the chosen button carried.
 */
package mmorpg.main.screens;

import app.ui.ActionDialog;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

final class ResultDialog extends ActionDialog {

    final mmorpg.main.screens.BaseScreen screen;

    ResultDialog(String title, Skin skin, mmorpg.main.screens.BaseScreen baseScreen) {
        super(title, skin);
        screen = baseScreen;
    }

    @Override
    protected void result(Object object) {
        super.result(object);
        screen.setNextScreen(EntranceScreen.class);
    }

}
