/*
 * Each test opens its own AppDriver with a fresh StandInServer and drives the account screens
 * through the AccountSteps helpers. Frames are rendered with until while the server answers. Some
 * tests also reach the server directly: to ban an account, to set its version, or to read a mailed
 * recovery code. Preferences the app writes (loginKey, lastSelectedPlayer) are checked through
 * prefs(), and some values are written there to steer the next screen. setNextScreen jumps between
 * screens where the way there is not under test.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.AccountSteps.account;
import static mmorpg.main.screens.AccountSteps.disabled;
import static mmorpg.main.screens.AccountSteps.login;
import static mmorpg.main.screens.AccountSteps.newAccount;
import static mmorpg.main.screens.AccountSteps.newCharacter;
import static mmorpg.main.screens.AccountSteps.prefs;
import static mmorpg.main.screens.AccountSteps.tap;
import static mmorpg.main.screens.AccountSteps.select;
import static mmorpg.main.screens.AccountSteps.text;
import static mmorpg.main.screens.AccountSteps.toEntrance;
import static mmorpg.main.screens.AccountSteps.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mmorpg.main.AppDriver;
import mmorpg.main.screens.player.CharacterDetailsTable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Clipboard;

import org.mockito.Mockito;
import app.ui.ColoredTextButton;
import app.ui.ImageList;
import app.ui.PopupOnLongPress;
import game.protocol.GameMessages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.List;

import org.junit.Test;

/** The account screens against the stand-in: new account and character, login, recovery, the character list, account, servers. */
public class AccountScreensTest {

    @Test
    public void newAccountShowsInvalidFieldsRefusesAnEmailInUseAndGoesToNewCharacter() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            newAccount(d, "ann@mail.test", "secret1");
            // A newly created account leaves a login key saved.
            assertFalse(prefs().getString("loginKey", "").isEmpty());

            d.screen().setNextScreen(EntranceScreen.class);
            d.untilScreen(EntranceScreen.class);
            tap(d, "newAccountButton");
            d.untilScreen(TermsScreen.class);
            tap(d, "checkBox");
            tap(d, "continueButton");
            d.untilScreen(NewAccountScreen.class);
            // An address without a final dot part is shown invalid as soon as it is typed.
            d.type("emailTextField", "ann@mail");
            assertTrue(visible(d, "emailErrorLabel"));
            d.type("passwordTextField", "short");
            // "short" is five characters, one under the 6 to 32 range.
            assertTrue(text(d, "passwordErrorLabel").contains("6 to 32"));
            d.type("passwordTextField", "secret2");
            // The repeat differs from the password, so the error stays and the create button is
            // disabled.
            d.type("repeatPasswordTextField", "secret3");
            assertTrue(visible(d, "passwordErrorLabel"));
            assertTrue(disabled(d, "createAccountButton"));
            d.type("emailTextField", "ann@mail.test");
            d.type("repeatPasswordTextField", "secret2");
            assertFalse(visible(d, "emailErrorLabel") || visible(d, "passwordErrorLabel"));
            // Enter typed into a field lets go of the keyboard
            d.stage().keyTyped('\r');
            assertNull(d.stage().getKeyboardFocus());
            tap(d, "createAccountButton");
            d.until("confirm dialog", () -> d.has("confirmButton"));
            tap(d, "confirmButton");
            // The address is the one the first account already holds, so the server refuses it.
            d.until("refusal", () -> d.has("createAccountErrorLabel"));
            assertEquals(Gdx.app.getPreferences("kakele").getString("loginKey"), prefs().getString("loginKey"));
            assertTrue(text(d, "createAccountErrorLabel").toLowerCase().contains("use"));
        }
    }

    @Test
    public void newCharacterShowsAnInvalidNameAndGoesToTheServerList() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            newAccount(d, "bo@mail.test", "secret1");
            // "Bo2" is shown invalid as it is typed, and creating stays disabled until the name is
            // changed.
            d.type("nameTextField", "Bo2");
            assertTrue(visible(d, "nameErrorLabel"));
            assertTrue(disabled(d, "createCharacterButton"));
            // Index 1 is the second vocation listed.
            select(d, "vocationSelectBox", 1);
            newCharacter(d, "Bo Lee");
            d.until("regions", () -> d.has("continueButton"));
            // Closing the region list returns to the character list with the new character
            // selected.
            tap(d, "closeButton");
            d.untilScreen(CharacterScreen.class);
            assertEquals("Bo Lee", d.<com.badlogic.gdx.scenes.scene2d.ui.List<String>>find("characterList").getSelected().toString());
            tap(d, "newCharacterButton");
            d.untilScreen(NewCharacterScreen.class);
            d.type("nameTextField", "Bo Lee");
            tap(d, "createCharacterButton");
            // A second character with the same name is refused by the server.
            d.until("name in use", () -> d.has("createCharacterErrorLabel"));
            assertEquals("This name is already in use.", text(d, "createCharacterErrorLabel"));
        }
    }

    @Test
    public void loginRefusesAWrongPasswordOffersRecoveryAndRoutesBySavedCharacters() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            newAccount(d, "cy@mail.test", "secret1");
            d.screen().setNextScreen(LoginScreen.class);
            d.untilScreen(LoginScreen.class);
            login(d, "cy@mail.test", "secret1");
            // Without the save box ticked, the login stores no key. An account with no character
            // is sent to NewCharacterScreen.
            d.untilScreen(NewCharacterScreen.class);
            assertEquals("", prefs().getString("loginKey", ""));
            newCharacter(d, "Cy Lee");

            d.screen().setNextScreen(LoginScreen.class);
            d.untilScreen(LoginScreen.class);
            login(d, "cy@mail.test", "secret2");
            d.until("refusal", () -> d.has("getLoginKeyErrorLabel"));
            assertFalse(text(d, "getLoginKeyErrorLabel").startsWith("???"));
            tap(d, "recoverAccountButton");
            d.untilScreen(AccountRecoveryScreen.class);
            tap(d, "backButton");
            d.untilScreen(LoginScreen.class);
            // Ticking the box makes the next successful login save a key. An account with a
            // character is now sent to the character list.
            tap(d, "saveCredentialsCheckBox");
            login(d, "cy@mail.test", "secret1");
            d.untilScreen(CharacterScreen.class);
            assertFalse(prefs().getString("loginKey", "").isEmpty());
        }
    }

    @Test
    public void aBannedAccountIsShownTheDaysOfItsBan() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            newAccount(d, "bo@mail.test", "secret1");
            // The server bans the account for 3 days, and the login shows that number in the
            // label.
            d.server.ban("bo@mail.test", 3);
            d.screen().setNextScreen(LoginScreen.class);
            d.untilScreen(LoginScreen.class);
            login(d, "bo@mail.test", "secret1");
            d.until("the ban", () -> d.has("banLabel"));
            assertEquals("Your account is banned for 3 days.", text(d, "banLabel"));
        }
    }

    @Test
    public void autoLoginUsesTheSavedKeyAndDropsARefusedOne() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            newAccount(d, "di@mail.test", "secret1");
            d.screen().setNextScreen(EntranceScreen.class);
            d.untilScreen(EntranceScreen.class);
            // With a saved key, the entrance's login goes through AutoLoginScreen. This account
            // has no character, so it ends on NewCharacterScreen.
            tap(d, "loginButton");
            d.untilScreen(AutoLoginScreen.class);
            d.untilScreen(NewCharacterScreen.class);

            // A key the server never issued: auto-login is refused, the key is removed from the
            // preferences, and cancel leads to the manual login.
            prefs().putString("loginKey", "bm90IGEga2V5").flush();
            d.screen().setNextScreen(EntranceScreen.class);
            d.untilScreen(EntranceScreen.class);
            tap(d, "loginButton");
            d.untilScreen(AutoLoginScreen.class);
            d.until("refusal", () -> d.has("cancelButton"));
            assertFalse(prefs().contains("loginKey"));
            assertFalse(text(d, "loginErrorLabel").startsWith("???"));
            tap(d, "cancelButton");
            d.untilScreen(LoginScreen.class);
        }
    }

    @Test
    public void recoveryMailsACodeAndTheCodeFromTheClipboardSetsANewPassword() throws Exception {
        Application app = Gdx.app;
        // A clipboard holding one string in memory, for the recovery screen to read.
        Clipboard clipboard = new Clipboard() {
            private String contents;

            @Override
            public boolean hasContents() {
                return contents != null;
            }

            @Override
            public String getContents() {
                return contents;
            }

            @Override
            public void setContents(String contents) {
                this.contents = contents;
            }
        };
        try (AppDriver d = new AppDriver()) {
            // Gdx.app is spied only after the driver started it, so every other call still reaches
            // the running application. The finally block restores it after the driver has closed.
            Gdx.app = Mockito.spy(app);
            Mockito.doReturn(clipboard).when(Gdx.app).getClipboard();
            toEntrance(d);
            newAccount(d, "ed@mail.test", "secret1");
            d.screen().setNextScreen(EntranceScreen.class);
            d.untilScreen(EntranceScreen.class);
            tap(d, "recoverAccountButton");
            d.untilScreen(AccountRecoveryScreen.class);
            d.type("emailTextField", "ed@mail");
            // An incomplete address keeps send disabled.
            assertTrue(disabled(d, "sendButton"));
            d.type("emailTextField", "ed@mail.test");
            tap(d, "sendButton");
            d.until("code mailed", () -> d.has("closeButton"));
            String code = d.server.getRecoveryCode("ed@mail.test");
            // The code is read from the server as if mailed and put on the clipboard before the
            // next screen opens; RecoveryCodeScreen fills its code field from there.
            clipboard.setContents(code);
            tap(d, "closeButton");
            d.untilScreen(RecoveryCodeScreen.class);
            assertEquals(code, d.<TextField>find("codeTextField").getText());
            d.type("emailTextField", "ed@mail.test");
            d.type("passwordTextField", "secret9");
            tap(d, "recoverButton");
            d.until("recovered", () -> d.has("closeButton"));
            tap(d, "closeButton");
            d.untilScreen(LoginScreen.class);
            // The old password is gone; the new one logs in.
            login(d, "ed@mail.test", "secret9");
            d.untilScreen(NewCharacterScreen.class);
        } finally {
            Gdx.app = app;
        }
    }

    @Test
    public void characterListShowsTheAccountAndLeadsToEachScreen() throws Exception {
        try (AppDriver d = new AppDriver()) {
            account(d, "fay@mail.test", "Fay Lee");
            // A new account starts with 0 coins and no premium.
            assertTrue(text(d, "coinsLabel").contains("0"));
            assertEquals("Premium expired", text(d, "premiumLabel"));

            Actor list = d.find("characterList");
            for (EventListener listener : list.getListeners()) {
                // The long press is raised straight on the list's PopupOnLongPress listener. Its
                // point is 5 units from the left and 5 below the top edge, since y grows upward,
                // so it lands on the first row.
                if (listener instanceof PopupOnLongPress) ((PopupOnLongPress) listener).longPress(list, 5, list.getHeight() - 5);
            }
            d.until("details", () -> d.has("detailsTable"));
            assertTrue(d.find("detailsTable") instanceof CharacterDetailsTable);
            assertEquals("Fay Lee", text(d, "nameLabel"));

            // Parallel to screens: button i opens screen i, and its second name is the button that
            // leads back. until also waits for that button, since a screen may show before it is
            // built.
            String[][] routes = {{"changeServerButton", "closeButton"}, {"rejoinButton", "closeButton"}, {"shopButton", "closeButton"},
                    {"rankingsButton", "closeButton"}, {"accountButton", "backButton"}};
            Class<?>[] screens = {ServersScreen.class, ServersScreen.class, ShopScreen.class, RankingsScreen.class, AccountScreen.class};
            for (int i = 0; i < routes.length; i++) {
                tap(d, routes[i][0]);
                Class<?> screen = screens[i];
                String back = routes[i][1];
                d.until(screen.getSimpleName(), () -> screen.isInstance(d.screen()) && d.screen().isShown() && d.has(back));
                tap(d, routes[i][1]);
                d.untilScreen(CharacterScreen.class);
            }
            // i from 2 to 5 adds "Fay Aee" to "Fay Dee", four more characters. With "Fay Lee" that
            // makes five, and the sixth attempt at the end shows the limit dialog instead of a new
            // screen.
            for (int i = 2; i <= 5; i++) {
                tap(d, "newCharacterButton");
                d.untilScreen(NewCharacterScreen.class);
                newCharacter(d, "Fay " + "ABCD".charAt(i - 2) + "ee");
                d.until("regions", () -> d.has("continueButton"));
                tap(d, "closeButton");
                d.untilScreen(CharacterScreen.class);
            }
            select(d, "characterList", 1);
            // Selecting a row saves its name as lastSelectedPlayer.
            assertEquals(d.<com.badlogic.gdx.scenes.scene2d.ui.List<String>>find("characterList").getItems().get(1), prefs().getString("lastSelectedPlayer"));
            tap(d, "newCharacterButton");
            d.until("limit", () -> d.has("characterLimitDialog"));
            assertTrue(d.screen() instanceof CharacterScreen);
            tap(d, "logoutButton");
            d.untilScreen(LoginScreen.class);
        }
    }

    @Test
    public void characterListShowsAPendingPaymentOrAPatchMismatch() throws Exception {
        try (AppDriver d = new AppDriver()) {
            // The server reports a version the client does not match, so the character list shows
            // the mismatch dialog.
            d.server.setVersion(1, 0, 9);
            account(d, "gus@mail.test", "Gus Lee");
            d.until("mismatch", () -> d.has("mismatchDialog"));
            tap(d, "mismatchCloseButton");
            // With the flag saved, the character list shows the payment dialog on its next
            // showing, and the mismatch dialog is not shown again.
            prefs().putBoolean("pendingPayment", true).flush();
            tap(d, "accountButton");
            d.untilScreen(AccountScreen.class);
            tap(d, "backButton");
            d.untilScreen(CharacterScreen.class);
            d.until("pending payment", () -> d.has("pendingPaymentDialog"));
            assertFalse(d.has("mismatchDialog"));
            tap(d, "paymentsButton");
            d.untilScreen(CoinsPaymentsScreen.class);
        }
    }

    @Test
    public void accountChangesThePasswordOnlyWithTheCurrentOneAndEmailNeedsCoins() throws Exception {
        try (AppDriver d = new AppDriver()) {
            account(d, "hal@mail.test", "Hal Lee");
            tap(d, "accountButton");
            d.untilScreen(AccountScreen.class);
            tap(d, "changePasswordButton");
            d.untilScreen(ChangePasswordScreen.class);
            // First a wrong current password, then the right one. The message's green channel is
            // under 0.5 only for the refusal. After the second pass the password is secret5, which
            // the email change uses.
            for (String current : new String[]{"wrong12", "secret1"}) {
                d.type("currentPasswordTextField", current);
                d.type("passwordTextField", "secret5");
                d.type("repeatPasswordTextField", "secret5");
                tap(d, "changePasswordButton");
                d.until("result", () -> d.has("messageLabel"));
                assertEquals(current.equals("wrong12"), ((Label) d.find("messageLabel")).getColor().g < 0.5f);
                AccountSteps.clickText(d, "Close");
            }
            tap(d, "backButton");
            d.untilScreen(CharacterScreen.class);
            tap(d, "accountButton");
            d.untilScreen(AccountScreen.class);
            tap(d, "changeEmailButton");
            d.untilScreen(ChangeEmailScreen.class);
            d.type("currentPasswordTextField", "secret5");
            d.type("currentEmailTextField", "hal@mail.test");
            d.type("newEmailTextField", "hal2@mail.test");
            tap(d, "changeEmailButton");
            d.until("confirm", () -> d.has("confirmButton"));
            // With 0 coins the email change cannot be confirmed.
            assertTrue(disabled(d, "confirmButton"));
            assertTrue(text(d, "coinsLabel").contains("0"));
        }
    }

    @Test
    public void serverListShowsRegionsAndServersAsksBeforePvpAndJoinsTheWorld() throws Exception {
        try (AppDriver d = new AppDriver()) {
            account(d, "ivy@mail.test", "Ivy Lee");
            tap(d, "changeServerButton");
            d.untilScreen(ServersScreen.class);
            d.until("regions", () -> d.has("continueButton"));
            ImageList<?> regions = findRegions(d.stage().getRoot());
            assertEquals("[South America, Europe, North America]", regions.getItems().toString());
            // Index 1 of the three regions listed is Europe.
            regions.setSelectedIndex(1);
            tap(d, "continueButton");
            d.until("servers", () -> d.has("serverList"));
            assertEquals("europe-1", text(d, "serverNameLabel"));
            assertEquals("PvP", text(d, "pvpLabel"));
            assertEquals("0 of 100", text(d, "playersOnlineLabel"));

            ServersScreen screen = (ServersScreen) d.screen();
            // A world with 100 players, against the 100 places shown above, disables join. It is
            // enabled again by hand so the PvP warning can be reached.
            List<GameMessages.ListWorldsResponse.WorldInfo> full = List.of(GameMessages.ListWorldsResponse.WorldInfo.newBuilder()
                    .setName("europe-1").setPlayersOnline(100).build());
            screen.updateServerInfo(full, d.find("serverList"), d.find("serverNameLabel"), d.find("pvpLabel"), d.find("playersOnlineLabel"), d.find("joinButton"));
            assertTrue(disabled(d, "joinButton"));
            d.<ColoredTextButton>find("joinButton").setDisabled(false);

            tap(d, "joinButton");
            d.until("pvp warning", () -> d.has("warningLabel"));
            // The warning dialog's back button is found under the label's grandparent; tapping it
            // closes the warning without joining.
            tap(d, d.<Actor>find("warningLabel").getParent().getParent().<Actor>findActor("backButton"));
            assertFalse(d.has("warningLabel"));
            tap(d, "joinButton");
            d.until("pvp warning", () -> d.has("confirmButton"));
            tap(d, "confirmButton");
            // Either screen is accepted, since the connection may complete within the frames until
            // renders.
            d.until("world", () -> d.screen() instanceof ConnectingScreen || d.screen() instanceof GameScreen);

            d.screen().setNextScreen(LoginScreen.class);
            d.untilScreen(LoginScreen.class);
            // This login leads straight to ConnectingScreen. Setting BackToCharactersScreen from
            // there returns to the character list.
            login(d, "ivy@mail.test", "secret1");
            d.untilScreen(ConnectingScreen.class);
            BaseScreen world = d.screen();
            world.setNextScreen(BackToCharactersScreen.class);
            d.untilScreen(CharacterScreen.class);
        }
    }

    /**
     * Finds the first ImageList below the group, searching depth first; returns null when there is
     * none.
     */
    private static ImageList<?> findRegions(Group group) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof ImageList) return (ImageList<?>) actor;
            if (actor instanceof Group && findRegions((Group) actor) != null) return findRegions((Group) actor);
        }
        return null;
    }
}
