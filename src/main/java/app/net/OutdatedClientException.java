/*
 * Recorded when the server's handshake answer reports the client version as too old.
 */
package app.net;

public final class OutdatedClientException extends GameNetworkException {

}
