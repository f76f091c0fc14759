package mmorpg.main;

import mmorpg.main.screens.EntranceScreen;
import mmorpg.main.screens.LanguageScreen;

import org.junit.Test;

public class GameApplicationTest {

    @Test
    public void startsAtTheSplashAndRoutesOn() throws Exception {
        try (AppDriver d = new AppDriver()) {
            d.untilScreen(LanguageScreen.class);
            d.click("englishButton");
            d.untilScreen(EntranceScreen.class);
            System.out.println("actors: " + d.stage().getRoot().getChildren());
        }
    }
}
