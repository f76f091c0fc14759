/*
 * Click action that takes the coins and payments screen to the shop screen; its back button uses
 * it.
 */
package mmorpg.main.screens;

import app.ui.ActionClickListener;

class OpenShopAction extends ActionClickListener {
  final CoinsPaymentsScreen screen;

  OpenShopAction(CoinsPaymentsScreen paymentsScreen) {
    screen = paymentsScreen;
  }

  @Override
  public void run() {
    screen.setNextScreen(ShopScreen.class);
  }
}
