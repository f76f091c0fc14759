package app.game.util;

import java.net.InetSocketAddress;

/**
 * Only create() constructs instances; no member here assigns the fields, which start as null and
 * false.
 */
public class ServerConfig {
	private InetSocketAddress primaryAddress;
	private InetSocketAddress secondaryAddress;
	private boolean enabled;

	private ServerConfig () {}

	public static ServerConfig create () {
		return new ServerConfig();
	}

	public InetSocketAddress getPrimaryAddress () {
		return primaryAddress;
	}

	public InetSocketAddress getSecondaryAddress () {
		return secondaryAddress;
	}

	public boolean isEnabled () {
		return enabled;
	}
}
