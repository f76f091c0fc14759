/*
 * Follows one quest from start to reward. The player takes quest 1 by picking the merchant's first
 * speech option, finds it in the quest window, buys five feathers and delivers them one at a time
 * from the backpack, and the test waits on the level's quest state after each step. The final
 * checks start from 100 gold: five feathers at 2 gold cost 10 and the reward adds 20, giving 110,
 * plus 5 apples.
 */
package mmorpg.main.ui.dialog;

import static mmorpg.main.ui.dialog.InGame.in;
import static mmorpg.main.ui.dialog.InGame.slot;
import static org.junit.Assert.assertEquals;

import app.session2.LevelState;

import com.badlogic.gdx.scenes.scene2d.ui.List;

import org.junit.Test;

/** Quests: taken at an NPC, listed in the quest window, advanced by deliveries from the backpack, rewarded. */
public class QuestTest {

    @Test
    public void aQuestTakenAtTheMerchantIsListedAdvancedByDeliveriesAndRewarded() throws Exception {
        try (InGame g = new InGame("Helper")) {
            LevelState level = g.d.level();
            PopupDialog talk = g.talkTo(InGame.MERCHANT);
            g.pick(in(talk, "speechList"), 0);
            g.d.until("quest taken", () -> level.getQuestStates().containsKey(1));
            g.d.click(in(talk, "closeButton"));
            PopupDialog quests = g.open("quest");
            // The quest window lists the quest by its title.
            assertEquals("Feathers for the merchant", ((List<?>) in(quests, "questList")).getItems().first());

            // Offer 1 is feathers, type id 4; buying five matches the number the quest asks for.
            g.buy(1, 5);
            PopupDialog backpack = g.open("backpack");
            int feathers = level.getInventory().values().stream().filter(i -> i.getTypeId() == 4).findFirst().get().getSlot();
            // The feather stack is selected once, and the deliver button is then pressed again and
            // again on that selection.
            g.d.click(slot(backpack, feathers));
            // Deliveries 1 to 4 each raise the quest's item count by one; the fifth, after the
            // loop, completes the quest.
            for (int delivered = 1; delivered < 5; delivered++) {
                g.d.frame();
                g.d.click(in(backpack, "deliverItemButton"));
                // The loop variable changes, so the lambda captures a final copy of it.
                final int count = delivered;
                // Waiting until there is also no pending delivery means the next tap goes out only
                // after the level has settled the previous one.
                g.d.until("delivered " + count, () -> level.getQuestStates().get(1).getItemsCount() == count && level.getPendingDelivery() == null);
            }
            g.d.frame();
            g.d.click(in(backpack, "deliverItemButton"));
            g.d.until("completed", () -> level.getQuestStates().get(1).getCompleted());
            g.d.until("rewarded", () -> level.getGold() == 100 - 5 * 2 + 20);
            g.d.until("the reward's 5 apples", () -> level.getInventory().values().stream().anyMatch(i -> i.getTypeId() == 3 && i.getCount() == 5));
        }
    }
}
