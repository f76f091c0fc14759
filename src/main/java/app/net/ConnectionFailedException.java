/*
 * Checked error recorded when opening the socket to the server fails.
 */
package app.net;

public final class ConnectionFailedException extends GameNetworkException {

}
