package game.protocol;

final class ClientContextListener implements b.a.a.U.g.a_2 {
	
	@Override
	public b.a.a.Z a(final b.a.a.U.g context) {
		// Keeps the last context handed in on Shop.clientContext; returns null.
		Shop.clientContext = context;
		return null;
	}
}
