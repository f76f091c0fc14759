/*
 * Shows a trade confirmation: the player's offered items and money, the partner's offer, and an
 * accept button. The button's listener calls sendAcceptRequest. That method sends an AcceptTrade
 * message for the partner's offer and puts a waiting label in the container where the button was.
 * Closing removes this partner's entry from the session's trade offers, and a refresh that finds
 * no level context hides the window.
 */
package mmorpg.main.ui.dialog;

import app.assets.UiAssets;
import app.net.LegacyGameClient;
import game.protocol.GameMessages;
import app.session2.LevelContext;
import app.session2.LevelState;
import app.bundle.ResourcePair;
import app.entity.Snapshot;
import app.ui.ColoredTextButton;
import app.ui.Divider;
import app.game.util.GamePrefs;
import app.game.util.Localizer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class TradeWindow extends TradePanelBase {
    /**
     * Holds either the accept button or the waiting label. It is set in createContent, so
     * sendAcceptRequest needs the content to be built first.
     */
    private Container<Actor> acceptContainer;

    TradeWindow(LevelState levelState, LegacyGameClient client, UiAssets assets, GamePrefs prefs, ResourcePair resources) {
        super(levelState, client, assets, prefs, resources);
    }

    final void sendAcceptRequest() {
        Snapshot snapshot = session.getLevelContext().getPartnerOffer();
        GameMessages.AcceptTrade.Builder accept = GameMessages.AcceptTrade.newBuilder();
        // Sends the revision and id from the partner snapshot, which links the acceptance to that
        // state of the offer.
        accept.setRevision(snapshot.getOffer().getRevision());
        accept.setPartnerId(snapshot.getOffer().getId());
        GameMessages.AcceptTrade tradeAccept = accept.build();

        GameMessages.LegacyClientMessage.Builder request = GameMessages.LegacyClientMessage.newBuilder();
        request.setAcceptTrade(tradeAccept);
        connection.sendMessage(request.build());
        Skin skin = this.skin.getSkin();
        Localizer localizer = new Localizer(this.skin, "AcceptTrade");
        Actor waitingLabel = new Label(localizer.localize("waiting"), skin, "small");
        waitingLabel.setName("waitingLabel");
        // Replacing the button means it cannot be pressed again while the window waits.
        acceptContainer.setActor(waitingLabel);
        // Repacks because the label's size differs from the button's.
        getWindow().pack();
    }

    @Override
    protected Actor createContent() {
        Skin skin = this.skin.getSkin();
        Localizer localizer = new Localizer(this.skin, "AcceptTrade");
        // The player's own offer is read from getOffer, and the partner's offer from the snapshot's
        // getOffer.
        Actor offeredItemsLabel = createOfferedLabel(session.getPlayer().getName());
        offeredItemsLabel.setName("offeredItemsLabel");
        LevelContext levelContext = session.getLevelContext();
        GameMessages.TradeOffer trade = levelContext.getOffer();
        Actor playerOffersActor = buildOfferGrid(trade.getItemsList(), trade.getGold(), trade.getSilver(), "playerOffersActor");
        Actor otherOfferedItemsLabel = createOfferedLabel(levelContext.getPartner().getName());
        otherOfferedItemsLabel.setName("otherOfferedItemsLabel");
        Snapshot other = levelContext.getPartnerOffer();
        Actor otherPlayerOffersActor = buildOfferGrid(other.getOffer().getItemsList(), other.getOffer().getGold(), other.getOffer().getSilver(), "otherPlayerOffersActor");
        acceptContainer = new Container<>();
        Actor acceptTradeButton = new ColoredTextButton(localizer.localize("acceptTrade"), skin, "big");
        acceptTradeButton.setName("acceptTradeButton");
        acceptContainer.setActor(acceptTradeButton);
        Table table = new Table();
        table.add(offeredItemsLabel).row();
        table.add(playerOffersActor).row();
        table.add(otherOfferedItemsLabel).row();
        table.add(otherPlayerOffersActor).row();
        // A full-width rule with 10 units of padding separates the offers from the accept area.
        table.add(Divider.horizontalDivider(skin.getRegion("rule"))).expandX().fillX().pad(10.0F).row();
        table.add(acceptContainer).padTop(8.0F);
        acceptTradeButton.addListener(new AcceptTradeClickListener(this));
        return table;
    }

    @Override
    protected void onClose() {
        // Removes the stored offer keyed by the partner's id as a Long, then runs the base close
        // logic.
        session.getTradeOffers().remove(Long.valueOf(session.getLevelContext().getPartner().getId()));
        super.onClose();
    }

    @Override
    protected void onRefresh() {
        // Without a level context there is nothing to show, because createContent and
        // sendAcceptRequest read both offers from it.
        if (session.getLevelContext() == null) {
            hide();
        }
    }

}
