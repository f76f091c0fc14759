/*
 * Recorded when the server's handshake answer reports that it is updating.
 */
package app.net;

public final class ServerUpdatingException extends GameNetworkException {

}
