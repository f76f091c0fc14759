/*
 * Writes one item's rows into a parent DetailsTable through its package-private addRow and
 * addLabelPair helpers. ItemDetailsTable builds it with the item instance and its definition, then
 * calls show with the player's level and vocation. The rows follow a fixed order: name,
 * description, bound flag, stack, price, daily-reward points, then either equipment or stat
 * details, and finally a red warning when TradeRules says the player can't use the item. show only
 * appends rows; the clearing happens in DetailsTable.refresh before populate runs. The builder
 * keeps no state beyond its constructor arguments.
 */
package mmorpg.main.screens.player;

import app.assets.UiAssets;
import game.protocol.ItemMessages;
import game.types.player.Titles;
import app.common.def.item.TeleportData;
import app.game.util.EnumKeys;
import app.game.util.GamePrefs;
import app.game.util.Language;
import app.game.util.Localizer;
import app.game.util.Palette;
import mmorpg.main.trade.slots.TradeRules;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Internal builder object that completes the attributes of the details table,
 * based on a particular prepared item.
 */
public class ItemDetailsBuilder {
    /**
     * Target table for every row this builder adds.
     */
    private final DetailsTable parent;
    /**
     * The item instance supplies per-copy values, namely its count and bound state; the definition
     * below supplies everything shared by the item type.
     */
    private final ItemMessages.Item item;
    private final TeleportData.Entry itemDef;
    private final UiAssets context;
    private final GamePrefs prefs;

    ItemDetailsBuilder( DetailsTable parent, ItemMessages.Item item, TeleportData.Entry itemDef, UiAssets context, GamePrefs prefs ) {
        this.parent = parent;
        this.item = item;
        this.itemDef = itemDef;
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Refills the details table with label information about the current item object.
     *
     * @param level Player's level
     * @param vocation Player's vocation
     */
    public void show( int level, Titles.Title.Type vocation ) {
        Skin skin = context.getSkin();
        Localizer localizer = new Localizer( context, "ItemDetails" );
        Language language = prefs.getLanguage();

        Label title = new Label( language.localize( itemDef.getName() ), skin, "small" );
        title.setName( "nameLabel" );
        parent.addRow( title );

        String description = language.localize( itemDef.getDescription() );
        if( !description.isEmpty() ) {
            Label descriptionLabel = new Label( description, skin, "small" );
            Palette.tintYellow( descriptionLabel );
            descriptionLabel.setName( "descriptionLabel" );
            parent.addRow( descriptionLabel );
        }

        // Bound items get a red row right after the description and before the stack and price
        // rows.
        if( item.getState().getBound() ) {
            Label bound = new Label( localizer.localize( "bound" ), skin, "small" );
            Palette.tintRed( bound );
            bound.setName( "boundLabel" );
            parent.addRow( bound );
        }

        // Shows the current count against the type's maximum, so 3 items of a type stacking to 20
        // read "3/20".
        Label stack = new Label( item.getCount() +"/"+ itemDef.getMaxStack(), skin, "small" );
        stack.setName( "stackLabel" );
        parent.addLabelPair( new Label( localizer.localize( "stack" ), skin, "small" ), stack );

        Label price = new Label( Integer.toString( itemDef.getPrice() ), skin, "small" );
        price.setName( "goldLabel" );
        // The price row's key is a gold icon image instead of a text label, which addLabelPair
        // accepts because its key is any Actor.
        parent.addLabelPair( new Image( skin.getRegion( "icon_gold" ) ), price );

        if( itemDef.hasDailyReward() ) {
            Label points = new Label( Integer.toString( itemDef.getDailyReward().getPoints() ), skin, "small" );
            points.setName( "dailyRewardPointsLabel" );
            parent.addLabelPair( new Label( localizer.localize( "dailyReward" ), skin, "small" ), points );
        }

        // Equipment details take precedence, so stat rows appear only for definitions that have no
        // equipment part.
        if( itemDef.hasEquipment() )
            addEquipmentDetails( itemDef.getEquipment(), skin, localizer );

        else if( itemDef.hasStats() )
            addStatDetails( itemDef.getStats(), skin, localizer );

        // The usability check runs last, so the warning always sits at the bottom of the table.
        if( !TradeRules.meetsRequirement( itemDef, level, vocation ) ) {
            Label cantUse = new Label( localizer.localize( "cantUse" ), skin, "small" );
            Palette.tintRed( cantUse );
            parent.addRow( cantUse );
        }
    }

    /**
     * Every numeric row here is skipped when its value is zero or less; only the slot row is
     * always present.
     */
    private void addEquipmentDetails( TeleportData.Entry.Equipment equipment, Skin skin, Localizer localizer ) {
        EnumKeys enums = new EnumKeys( context );
        Label slot = new Label( enums.enumName( equipment.getSlot() ), skin, "small" );
        slot.setName( "slotLabel" );
        parent.addLabelPair( new Label( localizer.localize( "slot" ), skin, "small" ), slot );

        if( equipment.getLevel() > 0 ) {
            Label level = new Label( Integer.toString( equipment.getLevel() ), skin, "small" );
            level.setName( "levelLabel" );
            parent.addLabelPair( new Label( localizer.localize( "level" ), skin, "small" ), level );
        }

        if( !equipment.getVocationsList().isEmpty() ) {
            StringBuilder vocation = new StringBuilder();
            // A separator is added before every vocation except the first, so [A, B, C] becomes
            // "A, B, C".
            for( Titles.Title.Type aVocation : equipment.getVocationsList() ) {
                if( vocation.length() != 0 )
                    vocation.append( ", " );
                vocation.append( enums.enumName( aVocation ) );
            }
            // Label takes a CharSequence, so the StringBuilder is passed without converting it to
            // a String first.
            Label vocations = new Label( vocation, skin, "small" );
            vocations.setName( "vocationLabel" );
            parent.addLabelPair( new Label( localizer.localize( "vocation" ), skin, "small" ), vocations );
        }

        TeleportData.Entry.Equipment.Attributes attr = equipment.getAttributes();
        if( attr.getAttack() > 0 ) {
            Label attack = new Label( Integer.toString( attr.getAttack() ), skin, "small" );
            attack.setName( "attackLabel" );
            parent.addLabelPair( new Label( localizer.localize( "attack" ), skin, "small" ), attack );
        }
        if( attr.getArmor() > 0 ) {
            Label armor = new Label( Integer.toString( attr.getArmor() ), skin, "small" );
            armor.setName( "armorLabel" );
            parent.addLabelPair( new Label( localizer.localize( "armor" ), skin, "small" ), armor );
        }
        if( attr.getMagic() > 0 ) {
            Label magic = new Label( Integer.toString( attr.getMagic() ), skin, "small" );
            magic.setName( "magicLabel" );
            parent.addLabelPair( new Label( localizer.localize( "magic" ), skin, "small" ), magic );
        }

        if( equipment.hasWeapon() )
            addWeaponDetails( equipment.getWeapon(), skin, localizer );
    }

    private void addWeaponDetails( TeleportData.Entry.Equipment.Weapon weapon, Skin skin, Localizer localizer ) {
        // Only two-handed weapons get a hands row, shown as the fixed text "2"; one-handed weapons
        // add nothing.
        if( weapon.getTwoHanded() ) {
            Label hands = new Label( "2", skin, "small" );
            hands.setName( "handsLabel" );
            parent.addLabelPair( new Label( localizer.localize( "hands" ), skin, "small" ), hands );
        }
        if( weapon.getMagicalDamage() ) {
            Label damage = new Label( localizer.localize( "yes" ), skin, "small" );
            damage.setName( "magicalDamageLabel" );
            parent.addLabelPair( new Label( localizer.localize( "magicalDamage" ), skin, "small" ), damage );
        }
        // Ranges of 1 or less add no row, so only a reach beyond adjacent, such as 4, is shown.
        if( weapon.getRange() > 1 ) {
            Label range = new Label( Integer.toString( weapon.getRange() ), skin, "small" );
            range.setName( "rangeLabel" );
            parent.addLabelPair( new Label( localizer.localize( "range" ), skin, "small" ), range );
        }
    }

    /**
     * Stat rows follow the same rule as equipment attributes: level, health and mana appear only
     * when above zero.
     */
    private void addStatDetails( TeleportData.Entry.Stats stats, Skin skin, Localizer localizer ) {
        if( stats.getLevel() > 0 ) {
            Label level = new Label( Integer.toString( stats.getLevel() ), skin, "small" );
            level.setName( "levelLabel" );
            parent.addLabelPair( new Label( localizer.localize( "level" ), skin, "small" ), level );
        }
        if( stats.getHealth() > 0 ) {
            Label health = new Label( Integer.toString( stats.getHealth() ), skin, "small" );
            health.setName( "healthLabel" );
            parent.addLabelPair( new Label( localizer.localize( "health" ), skin, "small" ), health );
        }
        if( stats.getMana() > 0 ) {
            Label mana = new Label( Integer.toString( stats.getMana() ), skin, "small" );
            mana.setName( "manaLabel" );
            parent.addLabelPair( new Label( localizer.localize( "mana" ), skin, "small" ), mana );
        }
    }
}
