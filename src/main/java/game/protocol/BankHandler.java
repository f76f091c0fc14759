package game.protocol;

/**
 * Unlike its siblings this stores into Bank.handler; always returns null.
 */
final class BankHandler implements b.a.a.U.g.a_2 {
  @Override
  public b.a.a.Z a(b.a.a.U.g file) {
    Bank.handler = file;
    return null;
  }
}
