/*
 * Drives the account screens the way a player would, building longer journeys out of small
 * helpers. tap waits until a named actor exists and has a width, lets two frames pass, then clicks
 * it. The other helpers read buttons, labels and lists by actor name through the AppDriver.
 * toEntrance, newAccount and newCharacter each expect to start on the screen the previous one ends
 * on. account therefore runs them in that order, switches to the login screen directly and logs in
 * with the same password to reach the character list.
 */
package mmorpg.main.screens;

import mmorpg.main.AppDriver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/** Test helper for the account screens: a player's steps from the splash to the server list. */
final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * Looks up the preferences store by its fixed name through the running application, so every
     * caller gets the same store.
     */
    static Preferences prefs() {
        return Gdx.app.getPreferences("kakele");
    }

    /** First start: the language screen, English, then the entrance. */
    static void toEntrance(AppDriver d) throws InterruptedException {
        d.untilScreen(LanguageScreen.class);
        tap(d, "englishButton");
        d.untilScreen(EntranceScreen.class);
    }

    /**
     * Taps the named actor once it is laid out: replies fill dialogs between frames, and a tap on
     * a widget not yet sized misses it.
     */
    static void tap(AppDriver d, String name) throws InterruptedException {
        // Polls until the actor exists and has a positive width; the && keeps find from running on
        // a name that is not there yet.
        d.until(name + " laid out", () -> d.has(name) && d.find(name).getWidth() > 0);
        tap(d, d.<Actor>find(name));
    }

    static void tap(AppDriver d, Actor actor) throws InterruptedException {
        // The two frames let a freshly laid out widget settle before the click is sent to it.
        d.frame();
        d.frame();
        d.click(actor);
    }

    /** Taps the button that reads the text, for the buttons that have no name. */
    static void clickText(AppDriver d, String text) throws InterruptedException {
        // Searches each top-level stage actor depth first and taps the first TextButton whose text
        // matches exactly; with no match the test fails with an AssertionError naming the text.
        for (Actor actor : d.stage().getActors()) {
            Actor button = find(actor, text);
            if (button != null) {
                tap(d, button);
                return;
            }
        }
        throw new AssertionError("no button reads " + text);
    }

    private static Actor find(Actor actor, String text) {
        // Only TextButtons match, by exact text; otherwise groups are searched in child order, and
        // null means the subtree has no such button.
        if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean disabled(AppDriver d, String name) {
        // A named actor that is not a Button fails the cast with ClassCastException rather than
        // returning false.
        return ((Button) d.find(name)).isDisabled();
    }

    static boolean visible(AppDriver d, String name) {
        // False both when the actor is absent and when it is present but hidden.
        return d.has(name) && d.find(name).isVisible();
    }

    static String text(AppDriver d, String name) {
        // Only Label text can be read; named actors of other types fail the cast.
        return ((Label) d.find(name)).getText().toString();
    }

    /** Picks the item as a player does; the widget fires its change event. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void select(AppDriver d, String name, int index) {
        Actor actor = d.find(name);
        // SelectBox and List are told apart by type, and any other actor falls through to the List
        // cast and fails; the raw types leave out the item type, which the index does not need.
        if (actor instanceof SelectBox) {
            ((SelectBox) actor).setSelectedIndex(index);
        } else {
            ((List) actor).setSelectedIndex(index);
        }
    }

    /** From the entrance: terms, a new account, then the new character screen. */
    static void newAccount(AppDriver d, String email, String password) throws InterruptedException {
        tap(d, "newAccountButton");
        d.untilScreen(TermsScreen.class);
        tap(d, "checkBox");
        tap(d, "continueButton");
        d.untilScreen(NewAccountScreen.class);
        d.type("emailTextField", email);
        d.type("passwordTextField", password);
        d.type("repeatPasswordTextField", password);
        tap(d, "createAccountButton");
        // The confirm dialog is filled in after a reply, so its button is waited for by presence
        // before the tap.
        d.until("confirm dialog", () -> d.has("confirmButton"));
        tap(d, "confirmButton");
        d.untilScreen(NewCharacterScreen.class);
    }

    /** On the new character screen: a named character, then the server list. */
    static void newCharacter(AppDriver d, String name) throws InterruptedException {
        d.type("nameTextField", name);
        tap(d, "createCharacterButton");
        d.untilScreen(ServersScreen.class);
    }

    /** A new account with one character, logged in again with saved credentials: the character list. */
    static void account(AppDriver d, String email, String name) throws InterruptedException {
        toEntrance(d);
        newAccount(d, email, "secret1");
        newCharacter(d, name);
        // Leaves the server list by setting the next screen directly rather than through a button.
        d.screen().setNextScreen(LoginScreen.class);
        d.untilScreen(LoginScreen.class);
        // Uses the same password newAccount was given, so this login is for the account just
        // created.
        login(d, email, "secret1");
        d.untilScreen(CharacterScreen.class);
    }

    static void login(AppDriver d, String email, String password) throws InterruptedException {
        d.type("emailTextField", email);
        d.type("passwordTextField", password);
        // Only taps; callers wait for whichever screen they expect, since a login can also be
        // refused.
        tap(d, "loginButton");
    }
}
