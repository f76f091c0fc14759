package game.protocol;

/**
 * Stateless; declares no members beyond its package-private constructor.
 */
final class PetMapper implements b.a.a.ga.b_2<ClientContext.Pet.Entry> {
    PetMapper() {
    }
}
