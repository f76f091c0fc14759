package mmorpg.main.spell;

import app.assets.UiAssets;
import game.protocol.GameMessages;
import game.data.train.Trains;
import app.net.LegacyGameClient;
import app.session2.LevelState;
import app.entity.ScaleEntity;
import app.entity.TextEntity;
import app.game.util.Localizer;

/**
 * Puts spells on cooldown and checks the requirements of casting spells.
 * Then forwards those spells into network messages.
 */
public class SpellCaster {

    /**
     * Check if the player can cast a given spell.
     * 
     * @param spell Spell to be cast
     * @param level Loaded level state
     * @return "null" if it could be cast, otherwise a localizer identifier (not null) describing the specific error 
     */
    public static String checkRequirements( Trains.Train spell, LevelState level ) {
        // Checks run in this order and the first failure decides the message, so a spell that is
        // both unlearned and too expensive reports "unlearnedSpell".
        if( !level.getKnownSpells().contains( spell.getId() ) )
            return "unlearnedSpell";
        if( level.getPlayer().getLevel() < spell.getLevel() )
            return "noLevel";
        // Primary and secondary spells keep separate cooldowns; a non-null shape for the spell's
        // own kind blocks it with "exhausted".
        if( spell.getPrimary() && level.getPrimaryCooldown() != null )
            return "exhausted";
        if( !spell.getPrimary() && level.getSecondaryCooldown() != null )
            return "exhausted";
        // Costs use strict less-than, so having exactly the cost is enough.
        if( level.getMana() < spell.getMana() )
            return "noMana";
        if( level.getPlayer().getHealth() < spell.getHealth() )
            return "noHealth";
        return null;
    }

    /**
     * Casts a given spell. Shows a status message when it can't be cast.
     * 
     * @param spell Spell to be cast
     * @param assets context to read localizations from
     * @param level loaded level state
     * @param client client that sends the cast request
     * @see #checkRequirements(Trains.Train, LevelState)
     */
    public static void cast( Trains.Train spell, UiAssets assets, LevelState level, LegacyGameClient client ) {
        Localizer localizer = new Localizer( assets, "Status" );

        // check if the spell can be cast
        String error = checkRequirements( spell, level );
        // On failure nothing is sent and no cooldown starts.
        if( error != null ) {
            level.showMessage( new TextEntity( localizer.localize( error ) ) );
            return;
        }

        // prepare message
        GameMessages.CastSpell.Builder message = GameMessages.CastSpell.newBuilder();
        message.setSpellId( spell.getId() );
        // Primary spells take their target from getMarkedTargetId, others from getTargetId; -1 means
        // no target, and the field stays unset.
        long id = (spell.getPrimary() ? level.getMarkedTargetId() : level.getTargetId());
        if( id != -1 )
            message.setTargetId( id );
        
        //send message
        GameMessages.LegacyClientMessage.Builder clientMessage = GameMessages.LegacyClientMessage.newBuilder();
        clientMessage.setCastSpell( message );
        // The cooldown is set right after sending, so checkRequirements blocks a second cast of
        // the same kind before any reply.
        client.sendMessage( clientMessage.build() );
        
        // start the cooldown
        if( spell.getPrimary() )
            level.setPrimaryCooldown( ScaleEntity.doubled() );
        else
            level.setSecondaryCooldown( ScaleEntity.unit() );
    }
}
