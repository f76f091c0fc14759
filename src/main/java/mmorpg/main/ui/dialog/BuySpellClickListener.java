package mmorpg.main.ui.dialog;

import app.ui.ActionClickListener;

/**
 * Forwards a click to the owner's buySpell.
 */
class BuySpellClickListener extends ActionClickListener {
    final SpellNpcPanel owner;

    BuySpellClickListener(SpellNpcPanel owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.buySpell();
    }
}
