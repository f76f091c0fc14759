/*
 * Create button action for NewCharacterScreen. It calls showLoadingDialog, which opens the wait
 * dialog and sends the request.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class CreateCharacterListener extends ActionClickListener {
    final NewCharacterScreen owner;

    CreateCharacterListener(NewCharacterScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showLoadingDialog();
    }
}
