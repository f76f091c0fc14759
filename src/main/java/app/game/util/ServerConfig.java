package app.game.util;

import java.net.InetSocketAddress;

/**
 * Only create() constructs instances. It reads the system properties server.primaryAddress and
 * server.secondaryAddress (host:port) and server.enabled; unset ones leave null and false.
 * The servers' public key, server.publicKey, is read where it is used, by SessionCrypto.
 */
public class ServerConfig {
	private InetSocketAddress primaryAddress;
	private InetSocketAddress secondaryAddress;
	private boolean enabled;

	private ServerConfig () {}

	public static ServerConfig create () {
		ServerConfig config = new ServerConfig();
		config.primaryAddress = address(System.getProperty("server.primaryAddress"));
		config.secondaryAddress = address(System.getProperty("server.secondaryAddress"));
		config.enabled = Boolean.getBoolean("server.enabled");
		return config;
	}

	/**
	 * Parses host:port, the port after the last colon; null stays null.
	 */
	private static InetSocketAddress address (String hostAndPort) {
		if (hostAndPort == null) return null;
		int colon = hostAndPort.lastIndexOf(':');
		return InetSocketAddress.createUnresolved(hostAndPort.substring(0, colon), Integer.parseInt(hostAndPort.substring(colon + 1)));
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
