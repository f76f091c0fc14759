/*
 * Holds one trade exchange: the partner entity given at construction, plus an offer message and
 * the partner's offer snapshot, both replaced only through their setters with no checks.
 */
package app.session2;

import app.entity.ColorEntity;
import app.entity.Snapshot;
import game.protocol.GameMessages;

/**
 * partner is fixed at construction. offer and partnerOffer stay null until their setters run.
 */
public class LevelContext {
    private GameMessages.TradeOffer offer;
    private Snapshot partnerOffer;
    private ColorEntity partner;

    public LevelContext(ColorEntity partner) {
        this.partner = partner;
    }

    public void setOffer(GameMessages.TradeOffer offer) {
        this.offer = offer;
    }

    public ColorEntity getPartner() {
        return partner;
    }

    public GameMessages.TradeOffer getOffer() {
        return offer;
    }

    public Snapshot getPartnerOffer() {
        return partnerOffer;
    }

    /**
     * Null is accepted and restores the unset state the object starts in.
     */
    public void setPartnerOffer(Snapshot partnerOffer) {
        this.partnerOffer = partnerOffer;
    }
}
