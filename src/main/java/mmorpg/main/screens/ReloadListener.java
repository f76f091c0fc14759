package mmorpg.main.screens;

import app.ui.ActionClickListener;

/**
 * Clicking runs submitPayment on the owning PaymentScreen again.
 */
class ReloadListener extends ActionClickListener {
    final PaymentScreen owner;

    ReloadListener(PaymentScreen owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.sendPurchaseRequest();
    }
}
