/*
 * Runs trades between the in-game player and a TradePartner on the same server, driven through the
 * UI on one side and raw protocol messages on the other. Each test selects the partner's character
 * in the world by the id from its world load and opens the trade from the HUD. It then checks the
 * outcome in the level state and in the messages the partner receives.
 */
package mmorpg.main.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.session2.LevelState;
import game.protocol.GameMessages;
import game.protocol.GameMessages.LegacyClientMessage;
import game.protocol.GameMessages.LegacyServerMessage;

import app.ui.ActionDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import org.junit.Test;

/** Trade with another player on the same stand-in, from the HUD's trade button. */
public class TradeTest {

    @Test
    public void offeredItemsAndGoldChangeHandsWhenBothAccept() throws Exception {
        // Resources close in reverse order, so the partner logs out before the driver closes.
        try (InGame g = new InGame("Seller"); TradePartner partner = new TradePartner(g.d.server, "Buyer")) {
            LevelState level = g.d.level();
            // The partner's character is selected first; the HUD trade button then opens a trade
            // with it.
            g.select(partner.load.getPlayerId());
            g.d.click(g.d.hud("tradeButton"));
            g.d.until("trade panel", () -> g.d.has("backpackPanel"));
            // The backpack panel's first child is its first slot; the checks below show that a
            // single item is offered and that the inventory is empty afterwards.
            g.d.click(((Table) g.d.find("backpackPanel")).getChildren().get(0));
            g.d.type("goldTextField", "10");
            g.d.click("startTradeButton");

            // The partner reads the offer as the server forwarded it: one item and 10 gold.
            GameMessages.TradeOffer offer = partner.await(LegacyServerMessage::hasTradeOffer).getTradeOffer();
            assertEquals(1, offer.getItemsCount());
            assertEquals(10, offer.getGold());
            long me = level.getPlayer().getId();
            // The partner answers with an empty offer aimed at this player, after which the accept
            // window is expected.
            partner.send(LegacyClientMessage.newBuilder().setTrade(GameMessages.Trade.newBuilder().setTargetId(me)
                    .setOffer(GameMessages.TradeOffer.newBuilder())));
            g.d.until("trade window", () -> g.d.has("acceptTradeButton"));
            g.d.click("acceptTradeButton");
            // The partner accepts the revision it saw, so both sides accept the same offer.
            partner.send(LegacyClientMessage.newBuilder().setAcceptTrade(GameMessages.AcceptTrade.newBuilder()
                    .setRevision(offer.getRevision()).setPartnerId(me)));
            // The trade counts as done when this player has 100 - 10 = 90 gold, no items and no
            // level context.
            g.d.until("traded", () -> level.getGold() == 90 && level.getInventory().isEmpty() && level.getLevelContext() == null);
            GameMessages.TradeComplete received = partner.await(LegacyServerMessage::hasTradeComplete).getTradeComplete();
            assertEquals(10, received.getGold());
            // The item the partner received has type id 1.
            assertEquals(1, received.getReceived().getItems(0).getTypeId());
        }
    }

    @Test
    public void closingTheTradeWindowCancelsTheTrade() throws Exception {
        try (InGame g = new InGame("Trader"); TradePartner partner = new TradePartner(g.d.server, "Other")) {
            LevelState level = g.d.level();
            g.select(partner.load.getPlayerId());
            g.d.click(g.d.hud("tradeButton"));
            g.d.until("trade panel", () -> g.d.has("startTradeButton"));
            // The panel is found through its start button, and its ActionDialog by walking up the
            // parents.
            Actor window = g.d.find("startTradeButton");
            while (!(window instanceof ActionDialog)) window = window.getParent();
            g.d.click(InGame.in(window, "closeButton"));
            g.d.frame();
            // Closing the window alone clears the level context, without any message from the
            // partner.
            assertNull(level.getLevelContext());
        }
    }
}
