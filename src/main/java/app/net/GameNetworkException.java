/*
 * Base checked exception shared by the client's handshake and connection failure types.
 */
package app.net;

class GameNetworkException extends Exception {

}
