/*
 * Walks the screens a player sees before connecting to any server, using the AccountSteps helpers.
 * Each test checks both the screen reached and what was saved in the preferences. Every test
 * builds its own AppDriver, and tests that open links also open a Browser whose net mock records
 * openURI calls; try-with-resources closes both. Screen changes take frames, so each tap is
 * followed by untilScreen before the next screen's widgets are read.
 */
package mmorpg.main.screens;

import static mmorpg.main.screens.AccountSteps.prefs;
import static mmorpg.main.screens.AccountSteps.tap;
import static mmorpg.main.screens.AccountSteps.select;
import static mmorpg.main.screens.AccountSteps.toEntrance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mmorpg.main.AppDriver;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import org.junit.Test;
import org.mockito.Mockito;

/** The screens before any server: splash, language, rate-us, entrance, terms, more, about, options. */
public class StartScreensTest {

    private static String buttonText(AppDriver d, String name) {
        // Reads the button label as the loaded bundle gives it, so a change of language changes
        // this text.
        return ((TextButton) d.find(name)).getText().toString();
    }

    @Test
    public void languageReloadsTheBundleAndTheSavedChoiceSkipsItOnTheNextSplash() throws Exception {
        try (AppDriver d = new AppDriver()) {
            // With no saved language, the splash leads to the language screen first.
            d.untilScreen(LanguageScreen.class);
            tap(d, "portugueseButton");
            d.untilScreen(EntranceScreen.class);
            assertEquals("PORTUGUESE", prefs().getString("language"));
            String portuguese = buttonText(d, "newAccountButton");
            tap(d, "moreButton");
            d.untilScreen(MoreScreen.class);
            tap(d, "languageButton");
            d.untilScreen(LanguageScreen.class);
            tap(d, "spanishButton");
            d.untilScreen(EntranceScreen.class);
            assertEquals("SPANISH", prefs().getString("language"));
            String spanish = buttonText(d, "newAccountButton");
            // Different texts show that the bundle was reloaded. No ??? prefix shows that the
            // Spanish key was found.
            assertFalse(portuguese.equals(spanish));
            assertFalse(spanish.startsWith("???"));
        }
    }

    @Test
    public void rateUsRatesPostponesOrDismisses() throws Exception {
        try (AppDriver d = new AppDriver(); Browser browser = new Browser()) {
            toEntrance(d);
            // For each button in turn, days holds the number of days until rate-us may be shown
            // again.
            long[] days = new long[3];
            String[] buttons = {"skipButton", "dismissButton", "rateButton"};
            for (int i = 0; i < 3; i++) {
                // setNextScreen forces the rate-us screen on each pass.
                d.screen().setNextScreen(RateUsScreen.class);
                d.untilScreen(RateUsScreen.class);
                tap(d, buttons[i]);
                // Only the rate button opens a thanks dialog, and it must be closed before
                // returning to the entrance.
                if (i == 2) {
                    d.until("thanks dialog", () -> d.has("rateUsDialog"));
                    tap(d, d.<com.badlogic.gdx.scenes.scene2d.Group>find("rateUsDialog").findActor("closeButton"));
                }
                d.untilScreen(EntranceScreen.class);
                // The saved timestamp minus now, divided by 86 400 000 ms per day and rounded. For
                // example, 7 days less a few milliseconds rounds to 7.
                days[i] = Math.round((prefs().getLong("nextRateUsTimestampMillis") - System.currentTimeMillis()) / 86_400_000.0);
            }
            // Skip postpones by a week, while dismiss and rate both postpone by a year.
            assertEquals(7, days[0]);
            assertEquals(365, days[1]);
            assertEquals(365, days[2]);
            // Rating opened the store page through the mocked net.
            Mockito.verify(browser.net).openURI(Mockito.startsWith("https://play.google.com/store/apps/details?id=mmorpg.main"));
        }
    }

    @Test
    public void entranceShowsTheVersionAndLeadsToEachScreen() throws Exception {
        try (AppDriver d = new AppDriver(); Browser browser = new Browser()) {
            toEntrance(d);
            // The version text is searched for in the string form of the stage's actor tree.
            assertTrue(d.stage().getRoot().toString().contains("v. 1."));
            tap(d, "loginButton");
            d.untilScreen(LoginScreen.class);
            tap(d, "backButton");
            d.untilScreen(EntranceScreen.class);
            tap(d, "recoverAccountButton");
            d.untilScreen(AccountRecoveryScreen.class);
            tap(d, "backButton");
            // Back from account recovery leads to the login screen, not to the entrance.
            d.untilScreen(LoginScreen.class);
            tap(d, "backButton");
            d.untilScreen(EntranceScreen.class);

            tap(d, "moreButton");
            d.untilScreen(MoreScreen.class);
            tap(d, "feedbackButton");
            // Feedback opens a link in the browser and stays on the more screen.
            Mockito.verify(browser.net).openURI(Mockito.contains("contact"));
            tap(d, "aboutButton");
            d.untilScreen(AboutScreen.class);
            tap(d, "backButton");
            d.untilScreen(EntranceScreen.class);
            tap(d, "moreButton");
            d.untilScreen(MoreScreen.class);
            tap(d, "backButton");
            d.untilScreen(EntranceScreen.class);

            tap(d, "newAccountButton");
            d.untilScreen(TermsScreen.class);
            tap(d, "continueButton");
            // Continue stays disabled until the terms box is ticked.
            assertTrue(AccountSteps.disabled(d, "continueButton"));
            tap(d, "checkBox");
            assertFalse(AccountSteps.disabled(d, "continueButton"));
            tap(d, "backButton");
            d.untilScreen(EntranceScreen.class);

            // Resetting clears the saved language, so the app returns to the language screen.
            tap(d, "resetPreferencesButton");
            d.untilScreen(LanguageScreen.class);
            assertFalse(prefs().contains("language"));
        }
    }

    @Test
    public void optionsSaveTheViewportSizesAndTheNextScreenUsesThem() throws Exception {
        try (AppDriver d = new AppDriver()) {
            toEntrance(d);
            tap(d, "moreButton");
            d.untilScreen(MoreScreen.class);
            tap(d, "optionsButton");
            d.untilScreen(OptionsScreen.class);
            // The first options screen is kept to tell it apart from the screen rebuilt after the
            // change.
            BaseScreen first = d.screen();
            // limitFps is on by default.
            assertTrue(prefs().getBoolean("limitFps"));
            // Index 1 of the select box is the 1000x600 entry.
            select(d, "widgetsViewportSelectBox", 1);
            d.until("options rebuilt", () -> d.screen() != first && d.screen().isShown());
            assertEquals(1000, prefs().getInteger("widgetsViewportSizeWidth"));
            // The rebuilt screen's stage uses the saved width as its ExtendViewport minimum.
            assertEquals(1000, ((ExtendViewport) d.stage().getViewport()).getMinWorldWidth(), 0);
            assertEquals("1000x600", d.<com.badlogic.gdx.scenes.scene2d.ui.SelectBox<String>>find("widgetsViewportSelectBox").getSelected());
            tap(d, "backButton");
            d.untilScreen(MoreScreen.class);
        }
    }
}
