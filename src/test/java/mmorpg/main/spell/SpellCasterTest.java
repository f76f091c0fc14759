/*
 * Checks that SpellCaster applies its requirements in a fixed order and that casting sends the
 * spell and starts a cooldown, using a TestWorld level. Instead of waiting in real time,
 * LevelUpdater advances the cooldown and message timers by explicit seconds. checkRequirements
 * returns a message key, or null when the spell can be cast. cast either sends a CastSpell through
 * a mocked LegacyGameClient or, when refused, only sets the level's message.
 */
package mmorpg.main.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoMoreInteractions;

import app.entity.ScaleEntity;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.session2.LevelUpdater;
import app.session2.TestWorld;
import game.data.train.Trains;
import game.protocol.GameMessages;
import game.types.player.Titles;

import org.junit.Test;

/** Spells of spells.data (1: Light healing, primary, level 1, 5 mana; 2: Fireball, level 5, 40 mana). */
public class SpellCasterTest {

    /**
     * The spells are looked up by their ids 1 and 2 in the shared test data.
     */
    private static final Trains.Train HEALING = TestWorld.DATA.getSpells().get(1);
    private static final Trains.Train FIREBALL = TestWorld.DATA.getSpells().get(2);

    private static GameMessages.LegacyClientMessage cast(GameMessages.CastSpell.Builder spell) {
        return GameMessages.LegacyClientMessage.newBuilder().setCastSpell(spell).build();
    }

    @Test
    public void requirementsAreCheckedInTurn() {
        LevelState level = TestWorld.level(2, 2, 4, Titles.Title.Type.MAGE);
        level.setMana(39);
        // Each failing requirement is fixed in turn so the next one shows: unlearned, then level,
        // then mana, then cooldown. 39 mana is one short of Fireball's 40.
        assertEquals("unlearnedSpell", SpellCaster.checkRequirements(FIREBALL, level));
        level.getKnownSpells().add(2);
        assertEquals("noLevel", SpellCaster.checkRequirements(FIREBALL, level));
        level.getPlayer().setLevel(5);
        assertEquals("noMana", SpellCaster.checkRequirements(FIREBALL, level));
        level.setMana(40);
        assertNull(SpellCaster.checkRequirements(FIREBALL, level));
        // the primary cooldown leaves secondary spells free
        level.setPrimaryCooldown(ScaleEntity.doubled());
        assertNull(SpellCaster.checkRequirements(FIREBALL, level));
        // A secondary spell is only blocked by the secondary cooldown.
        level.setSecondaryCooldown(ScaleEntity.unit());
        assertEquals("exhausted", SpellCaster.checkRequirements(FIREBALL, level));

        level.setSecondaryCooldown(null);
        level.getKnownSpells().add(1);
        // the caster's health is a requirement too
        Trains.Train bloody = HEALING.toBuilder().setPrimary(false).setHealth(30).build();
        level.getPlayer().setHealth(29);
        // 29 health fails and 30 passes, so the health cost may use up exactly the health the
        // caster has.
        assertEquals("noHealth", SpellCaster.checkRequirements(bloody, level));
        level.getPlayer().setHealth(30);
        assertNull(SpellCaster.checkRequirements(bloody, level));
        assertEquals("exhausted", SpellCaster.checkRequirements(HEALING, level));
    }

    @Test
    public void aCastIsSentAndCoolsDownAndARefusedOneOnlyShowsWhy() {
        LevelState level = TestWorld.level(2, 2, 5, Titles.Title.Type.MAGE);
        LevelUpdater updater = new LevelUpdater(level, TestWorld.DATA);
        LegacyGameClient network = mock(LegacyGameClient.class);
        level.getKnownSpells().add(2);
        level.setMana(40);
        level.setTargetId(8);

        SpellCaster.cast(FIREBALL, TestWorld.ASSETS, level, network);
        // A secondary spell sends the level's target id 8 along with the spell id.
        verify(network).sendMessage(cast(GameMessages.CastSpell.newBuilder().setSpellId(2).setTargetId(8)));
        // The secondary cooldown lasts one second: after 0.5 s the spell is still exhausted, and
        // at 1.0 s the cooldown is cleared.
        updater.updateCooldowns(0.5f);
        assertEquals("exhausted", SpellCaster.checkRequirements(FIREBALL, level));
        updater.updateCooldowns(0.5f);
        assertNull(level.getSecondaryCooldown());

        // a primary spell takes the last frame's target (none here) and cools down for two seconds
        Trains.Train primary = FIREBALL.toBuilder().setPrimary(true).build();
        SpellCaster.cast(primary, TestWorld.ASSETS, level, network);
        verify(network).sendMessage(cast(GameMessages.CastSpell.newBuilder().setSpellId(2)));
        // The primary cooldown is two seconds: at 1.5 s it is still set, so the next cast sends
        // nothing and only sets the message. At 2.0 s it is gone.
        updater.updateCooldowns(1.5f);
        assertNotNull(level.getPrimaryCooldown());
        SpellCaster.cast(primary, TestWorld.ASSETS, level, network);
        verifyNoMoreInteractions(network);
        assertEquals("You are exhausted.", level.getMessage().getText());
        updater.updateCooldowns(0.5f);
        assertNull(level.getPrimaryCooldown());

        // the message stays four seconds
        updater.updateMessage(3.5f);
        assertNotNull(level.getMessage());
        updater.updateMessage(0.5f);
        assertNull(level.getMessage());
    }
}
