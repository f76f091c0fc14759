package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class TradeOfferMapper implements b.a.a.ga.b_2<ClientContext.TradeOffer.Entry> {
    TradeOfferMapper() {
    }
}
