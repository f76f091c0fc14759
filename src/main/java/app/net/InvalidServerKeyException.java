/*
 * Signals that the key hash returned by the server does not match this session's AES key.
 */
package app.net;

public final class InvalidServerKeyException extends GameNetworkException {

}
