/*
 * Checks the stat formulas both through the message handler and through the static tables: a
 * Regeneration update cannot raise health or mana above the level's maxima, a LevelUp sets the
 * level and refills both to the new maxima, ProgressColors gives per-class maxima, and
 * ExperienceTable converts experience to levels and back.
 */
package app.game.util;

import static org.junit.Assert.assertEquals;

import app.session2.LevelState;
import app.session2.ServerMessageHandler;
import app.session2.TestWorld;
import game.protocol.GameMessages;
import game.types.player.Titles;

import org.junit.Test;

public class StatFormulasTest {

    @Test
    public void regenerationStopsAtTheMaximaAndALevelUpRestoresThem() {
        LevelState level = TestWorld.level(2, 2, 4, Titles.Title.Type.MAGE);
        // Only the level state is supplied; the other three collaborators are null, so these two
        // messages must be handled without them.
        ServerMessageHandler handler = new ServerMessageHandler(level, null, null, null);
        level.setMana(100);
        // Asking for 500 of each is clamped to this level's maxima, 170 health and 120 mana, even
        // though mana was set to 100 just before.
        handler.dispatchMessage(GameMessages.LegacyServerMessage.newBuilder().setManaHealthUpdate(
                GameMessages.Regeneration.newBuilder().setId(TestWorld.PLAYER).setHealth(500).setMana(500)).build());
        assertEquals(170, level.getPlayer().getHealth());
        assertEquals(120, level.getMana());

        handler.dispatchMessage(GameMessages.LegacyServerMessage.newBuilder().setLevelUp(
                GameMessages.LevelUp.newBuilder().setId(TestWorld.PLAYER).setLevel(10)).build());
        assertEquals(10, level.getPlayer().getLevel());
        // At level 10 a mage's maxima are 200 health and 300 mana, and the level-up fills both.
        assertEquals(200, level.getPlayer().getHealth());
        assertEquals(300, level.getMana());
    }

    @Test
    public void maximaByClass() {
        Titles.Title.Type[] kinds = {Titles.Title.Type.ALCHEMIST, Titles.Title.Type.HUNTER, Titles.Title.Type.WARRIOR,
                Titles.Title.Type.BERSERKER, Titles.Title.Type.UNKNOWN};
        // Parallel to kinds by index; UNKNOWN gets 150 health and no mana at all.
        int[] health = {200, 250, 300, 250, 150};
        int[] mana = {300, 150, 50, 50, 0};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i].name(), health[i], ProgressColors.getBaseHealth(10, kinds[i]));
            assertEquals(kinds[i].name(), mana[i], ProgressColors.getMaxMana(10, kinds[i]));
        }
    }

    @Test
    public void levelsByExperience() {
        // level n starts at 10 (n - 1)^3 experience, and above level 200 at that times (n - 1) / 200
        assertEquals(1, ExperienceTable.levelFor(0));
        // Level 2 starts at 10·1³ = 10 and level 3 at 10·2³ = 80, so 9 is still level 1 and 79
        // still level 2.
        assertEquals(1, ExperienceTable.levelFor(9));
        assertEquals(2, ExperienceTable.levelFor(10));
        assertEquals(2, ExperienceTable.levelFor(79));
        assertEquals(3, ExperienceTable.levelFor(80));
        assertEquals(200, ExperienceTable.levelFor(79_999_999));
        // Level 201 starts at 10·200³ = 80,000,000; level 202 at 10·201³·201/200 = 81,612,040.05,
        // which comes out as 81,612,040.
        assertEquals(201, ExperienceTable.levelFor(80_000_000));
        assertEquals(202, ExperienceTable.levelFor(81_612_040));
        // Any experience beyond the table stays at level 1000, the top level.
        assertEquals(1000, ExperienceTable.levelFor(Long.MAX_VALUE));

        // xpNeededForLevel(n) is the start of level n + 1 minus the start of n: 10 − 0 = 10, 80 −
        // 10 = 70, and for 200 it is 80,000,000 − 10·199³; at 1000 there is no next level, so 0.
        assertEquals(10, ExperienceTable.xpNeededForLevel(1));
        assertEquals(70, ExperienceTable.xpNeededForLevel(2));
        assertEquals(80_000_000 - 78_805_990, ExperienceTable.xpNeededForLevel(200));
        assertEquals(0, ExperienceTable.xpNeededForLevel(1000));
        // Experience past the start of the given level: 50 − 10 = 40.
        assertEquals(40, ExperienceTable.xpAboveLevel(50, 2));
    }
}
