/*
 * Drives the running client through the shop, payment, premium, rename and rankings screens with
 * taps, then waits for the screen or widget each step leads to before the next step reads the UI.
 * The helpers levelTen and pay each end on a known screen, so tests can chain them: one creates an
 * account, raises its experience on the server and logs in again, and the other leaves an unpaid
 * coin payment behind. Each test opens its own AppDriver, plus a Browser where a checkout is
 * opened, in try-with-resources, so server state and the mocked net calls stay within one test.
 * Assertions read labels, disabled flags, preferences and the Mockito-verified URI calls.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.AccountSteps.account;
import static mmorpg.main.screens.AccountSteps.disabled;
import static mmorpg.main.screens.AccountSteps.login;
import static mmorpg.main.screens.AccountSteps.newCharacter;
import static mmorpg.main.screens.AccountSteps.prefs;
import static mmorpg.main.screens.AccountSteps.tap;
import static mmorpg.main.screens.AccountSteps.select;
import static mmorpg.main.screens.AccountSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.session.Session;
import app.ui.PopupOnLongPress;
import game.protocol.ClientContext.Payment;
import game.protocol.ClientContext.PaymentsResponse;
import mmorpg.main.AppDriver;
import mmorpg.main.screens.player.RankingDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Field;

import org.junit.Test;
import org.mockito.Mockito;

/** The shop, premium, coin payments and rankings against the stand-in, from the character list. */
public class StoreScreensTest {

    /** A character at level 10 (7290 experience), seen by a new login. */
    private static void levelTen(AppDriver d, String email, String name) throws InterruptedException {
        // The client only sees the new level after a fresh login, which is why the helper logs out
        // and back in. 8000 is above the 7290 experience that level ten needs.
        d.server.setExperience(name, 8000);
        tap(d, "logoutButton");
        d.untilScreen(LoginScreen.class);
        login(d, email, "secret1");
        d.untilScreen(CharacterScreen.class);
    }

    /** From the character list: a 600-coin PayPal payment, left unpaid; ends on the payments screen. */
    private static void pay(AppDriver d, Browser browser) throws InterruptedException {
        tap(d, "shopButton");
        d.untilScreen(ShopScreen.class);
        tap(d, "buyCoinsButton");
        d.untilScreen(CoinsPaymentsScreen.class);
        // The screen appears before its payment list arrives, so waiting for createPaymentButton
        // makes sure the list is loaded before the tap.
        d.until("payments", () -> d.has("createPaymentButton"));
        tap(d, "createPaymentButton");
        d.untilScreen(PaymentScreen.class);
        // Index 0 of each box picks the first package and the first payment type, which here are
        // the 600 coins and the checkout named in the doc comment.
        select(d, "packageTypeSelectBox", 0);
        select(d, "paymentTypeSelectBox", 0);
        tap(d, "buyButton");
        d.until("payment opened", () -> d.has("openPaymentButton"));
        // Only the URL prefix is matched, so any token is accepted. No real browser opens because
        // the call goes to the mocked net of Browser.
        Mockito.verify(browser.net).openURI(Mockito.startsWith("https://www.paypal.com/checkoutnow?token="));
        tap(d, "closeButton");
        d.untilScreen(CoinsPaymentsScreen.class);
        d.until("payments", () -> d.has("createPaymentButton"));
    }

    /**
     * Below level ten the coin purchase is disabled, and with no coins the rename is too. After
     * one unpaid payment a pending payment is shown. It can be reopened and cancelled, but it
     * still blocks a new payment for a day.
     */
    @Test
    public void paymentsNeedLevelTenOpenTheCheckoutStayUnpaidAndCanBeCancelled() throws Exception {
        try (AppDriver d = new AppDriver(); Browser browser = new Browser()) {
            account(d, "kim@mail.test", "Kim Lee");
            tap(d, "shopButton");
            d.untilScreen(ShopScreen.class);
            // The coin purchase is locked because a new account is below level ten.
            assertTrue(disabled(d, "buyCoinsButton"));
            tap(d, "changeNameButton");
            d.untilScreen(ChangeNameScreen.class);
            d.type("nameTextField", "Kim Roe");
            // With no coins the rename stays disabled even after a new name is typed.
            assertTrue(disabled(d, "changeNameButton"));
            tap(d, "backButton");
            d.untilScreen(ShopScreen.class);
            tap(d, "closeButton");
            d.untilScreen(CharacterScreen.class);
            levelTen(d, "kim@mail.test", "Kim Lee");
            pay(d, browser);

            // The payment is unpaid, so the balance stays at 0 and no coins-updated dialog
            // appears.
            assertEquals("0", text(d, "coinsLabel"));
            assertFalse(d.has("coinsUpdatedDialog"));
            assertTrue(disabled(d, "createPaymentButton"));
            // The pending payment disables a new one and is also kept as a flag in the
            // preferences.
            assertTrue(prefs().getBoolean("pendingPayment"));
            tap(d, "pendingPaymentButton");
            d.untilScreen(PaymentStatusScreen.class);
            assertTrue(text(d, "paymentCoinsLabel").contains("600"));
            tap(d, "payButton");
            // The count is at least 2 because pay() already opened the checkout once and payButton
            // opens it again.
            Mockito.verify(browser.net, Mockito.atLeast(2)).openURI(Mockito.startsWith("https://www.paypal.com/checkoutnow?token="));
            tap(d, "cancelButton");
            d.until("cancelled", () -> d.has("cancelCloseButton"));
            tap(d, "cancelCloseButton");
            d.untilScreen(CoinsPaymentsScreen.class);
            d.until("payments", () -> d.has("createPaymentButton"));
            // Cancelling clears the pending state, so the create button is enabled again.
            assertFalse(disabled(d, "createPaymentButton"));
            tap(d, "previousPaymentButton");
            d.untilScreen(PaymentStatusScreen.class);
            assertTrue(d.find("statusLabel").toString().length() > 0);
            // The has() check comes first because find() is only safe to call when the button
            // exists.
            assertFalse(d.has("cancelButton") && d.find("cancelButton").isVisible());
            tap(d, "closeButton");
            d.untilScreen(CoinsPaymentsScreen.class);
            d.until("payments", () -> d.has("createPaymentButton"));
            tap(d, "createPaymentButton");
            // The cancelled payment still counts as the last one, so a new payment within a day
            // brings up the error dialog.
            d.until("within a day", () -> d.has("newPaymentErrorDialog"));
        }
    }

    /**
     * Both limits are tested at their exact boundaries by calling checkPayment with built
     * responses instead of waiting for the server.
     */
    @Test
    public void aNewPaymentWaitsADayAfterTheLastAndStopsAt7200Coins() throws Exception {
        try (AppDriver d = new AppDriver(); Browser browser = new Browser()) {
            account(d, "lou@mail.test", "Lou Lee");
            levelTen(d, "lou@mail.test", "Lou Lee");
            tap(d, "shopButton");
            d.untilScreen(ShopScreen.class);
            tap(d, "buyCoinsButton");
            d.untilScreen(CoinsPaymentsScreen.class);
            d.until("payments", () -> d.has("createPaymentButton"));
            CoinsPaymentsScreen screen = (CoinsPaymentsScreen) d.screen();
            // Reflection reaches the screen's private account field so the test can seed the coin
            // totals in the session's stats.
            Field field = CoinsPaymentsScreen.class.getDeclaredField("account");
            field.setAccessible(true);
            Session session = (Session) field.get(screen);
            // 86,400 seconds is exactly one day and 86,399 is one second short of it.
            Payment dayOld = Payment.newBuilder().setElapsedSeconds(86_400).build();
            Payment recent = Payment.newBuilder().setElapsedSeconds(86_399).build();

            // 7000 coins plus 200 bonus coins make 7200, which hits the cap even though the last
            // payment is a full day old. This shows the bonus counts toward the total.
            session.getStats().setPayments(PaymentsResponse.newBuilder().setCoins(7000).setBonusCoins(200).build());
            screen.checkPayment(PaymentsResponse.newBuilder().setLastPayment(dayOld).build());
            d.until("coin cap", () -> d.has("newPaymentErrorDialog"));
            // The dialog is removed so the next has() check only sees a dialog raised by the next
            // check.
            d.find("newPaymentErrorDialog").remove();
            session.getStats().setPayments(PaymentsResponse.newBuilder().setCoins(7199).build());
            screen.checkPayment(PaymentsResponse.newBuilder().setLastPayment(recent).build());
            // 7199 coins is under the cap, but the last payment is one second short of a day, so
            // the error appears again.
            assertTrue(d.has("newPaymentErrorDialog"));
            screen.checkPayment(PaymentsResponse.newBuilder().setLastPayment(dayOld).build());
            // With 7199 coins and a payment a full day old, both limits pass and the payment
            // screen opens.
            d.untilScreen(PaymentScreen.class);
        }
    }

    /**
     * Marks the unpaid payment as paid on the server, then spends the 600 coins on one premium
     * month and a rename, and checks that character creation still opens after five more
     * characters.
     */
    @Test
    public void paidCoinsBuyPremiumMonthsAndAName() throws Exception {
        try (AppDriver d = new AppDriver(); Browser browser = new Browser()) {
            account(d, "max@mail.test", "Max Lee");
            levelTen(d, "max@mail.test", "Max Lee");
            pay(d, browser);
            AccountSteps.clickText(d, "Back");
            d.untilScreen(ShopScreen.class);
            tap(d, "buyPremiumButton");
            d.untilScreen(BuyPremiumScreen.class);
            // There are no coins yet, so premium can't be bought.
            assertTrue(disabled(d, "buyPremiumButton"));

            // The client only learns of the payment when the payments screen loads again, which is
            // why the test goes back and reopens it.
            assertTrue(d.server.markPaid("max@mail.test"));
            tap(d, "backButton");
            d.untilScreen(ShopScreen.class);
            tap(d, "buyCoinsButton");
            d.untilScreen(CoinsPaymentsScreen.class);
            d.until("coins updated", () -> d.has("coinsUpdatedDialog"));
            assertEquals("600", text(d, "coinsLabel"));
            tap(d, "addPremiumButton");
            d.untilScreen(BuyPremiumScreen.class);
            // Index 1 costs 1000, more than the 600 held, so the buy button is disabled; index 0
            // is affordable.
            select(d, "monthsSelectBox", 1);
            assertTrue(text(d, "coinsLabel").contains("1000"));
            assertTrue(disabled(d, "buyPremiumButton"));
            select(d, "monthsSelectBox", 0);
            assertFalse(disabled(d, "buyPremiumButton"));
            tap(d, "buyPremiumButton");
            d.until("bought", () -> d.has("closeButton"));
            tap(d, "closeButton");
            d.untilScreen(CharacterScreen.class);
            // After the purchase the balance label contains 100, and after the rename further down
            // it contains 50.
            assertTrue(text(d, "coinsLabel").contains("100"));
            assertTrue(text(d, "premiumLabel").matches(".*\\d.*"));

            tap(d, "shopButton");
            d.untilScreen(ShopScreen.class);
            tap(d, "changeNameButton");
            d.untilScreen(ChangeNameScreen.class);
            d.type("nameTextField", "Max Roe");
            tap(d, "changeNameButton");
            d.until("renamed", () -> d.has("closeButton") && d.has("changeNameDialog"));
            tap(d, "closeButton");
            d.untilScreen(CharacterScreen.class);
            // After the rename the character list keeps the renamed character selected.
            assertEquals("Max Roe", d.<com.badlogic.gdx.scenes.scene2d.ui.List<String>>find("characterList").getSelected());
            assertTrue(text(d, "coinsLabel").contains("50"));
            tap(d, "shopButton");
            d.untilScreen(ShopScreen.class);
            tap(d, "changeEmailButton");
            // Backing out of the email screen goes to the character list, not to the shop.
            d.untilScreen(ChangeEmailScreen.class);
            tap(d, "backButton");
            d.untilScreen(CharacterScreen.class);

            // Five more characters are created with the names Max Aee to Max Eee. Each one waits
            // for continueButton before closing, so the server has stored it.
            for (int i = 0; i < 5; i++) {
                tap(d, "newCharacterButton");
                d.untilScreen(NewCharacterScreen.class);
                newCharacter(d, "Max " + "ABCDE".charAt(i) + "ee");
                d.until("regions", () -> d.has("continueButton"));
                tap(d, "closeButton");
                d.untilScreen(CharacterScreen.class);
            }
            // With the sixth extra character the new-character screen still opens.
            tap(d, "newCharacterButton");
            d.untilScreen(NewCharacterScreen.class);
        }
    }

    @Test
    public void rankingsByTypeAndVocationPageAndShowACharacter() throws Exception {
        try (AppDriver d = new AppDriver()) {
            account(d, "ned@mail.test", "Ned Lee");
            // Gives the character experience before the rankings are loaded.
            d.server.setExperience("Ned Lee", 500);
            tap(d, "rankingsButton");
            d.untilScreen(RankingsScreen.class);
            d.until("rankings", () -> d.has("playersTable"));
            assertTrue(d.find("playersTable").toString().length() > 0);
            select(d, "rankBysSelectBox", 1);
            d.until("gold rankings", () -> d.has("playersTable"));
            select(d, "filtersSelectBox", 1);
            // Filter index 1 adds a vocation box, and choosing a vocation loads the table again.
            d.until("vocation", () -> d.has("vocationSelectBox"));
            select(d, "vocationSelectBox", 1);
            d.until("rankings", () -> d.has("playersTable"));
            select(d, "pageSelectBox", 1);
            d.until("page two", () -> d.has("playersTable"));
            select(d, "pageSelectBox", 0);
            d.until("page one", () -> d.has("playersTable"));
            select(d, "filtersSelectBox", 0);
            select(d, "rankBysSelectBox", 0);
            d.until("rankings", () -> d.has("playersTable"));
            // Instead of timing a real touch, the test calls longPress directly on each cell's
            // PopupOnLongPress listener at local point (1, 1).
            for (Actor cell : d.<Group>find("playersTable").getChildren()) {
                for (EventListener listener : cell.getListeners()) {
                    if (listener instanceof PopupOnLongPress) ((PopupOnLongPress) listener).longPress(cell, 1, 1);
                }
            }
            d.until("ranking dialog", () -> d.has("detailsTable"));
            // The popup is a RankingDialog, and it names this account's character.
            assertTrue(d.find("detailsTable") instanceof RankingDialog);
            assertEquals("Ned Lee", text(d, "nameLabel"));
            tap(d, "closeButton");
            d.untilScreen(CharacterScreen.class);
        }
    }
}
