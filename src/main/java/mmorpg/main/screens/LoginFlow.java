/*
 * Runs the account login over a GameClient as a chain of requests, each followed by frame-by-frame
 * polling for its reply. sendCredentials sends the encrypted email and password hash and waits for
 * the login key reply. On success the decrypted session data becomes the session's player and a
 * key request follows, whose players reply fills the session's records, selected key and stats.
 * sendSessionRequest enters the same chain at the key request, using the stored player. The
 * outcome stays in fields that the caller reads each frame: loggedIn, an exception, a login result
 * code with ban days, or a players result code.
 */
package mmorpg.main.screens;

import com.google.protobuf.ByteString;

import app.net.GameClient;
import app.net.crypto.SessionCrypto;
import app.session.Session;
import game.protocol.ModernProtocol.ClientMessage;
import game.protocol.ModernProtocol.CredentialsRequest;
import game.protocol.ModernProtocol.KeyRequest;
import game.protocol.ModernProtocol.LoginResponse;
import game.protocol.ModernProtocol.PlayersResponse;
import game.protocol.ModernProtocol.ServerMessage;

import com.badlogic.gdx.Gdx;

public class LoginFlow {
    private Exception error;
    private LoginResponse.Result errorCode;
    private int banDays;
    private PlayersResponse.Result playersError;
    /**
     * Set only after the players reply has been copied into the session, so true means the session
     * is filled.
     */
    private boolean loggedIn;
    private final Session session;
    private final GameClient client;
    LoginFlow(Session session, GameClient client) {
        this.session = session;
        this.client = client;
    }

    /**
     * A client error is stored and ends polling; no message re-posts this method to the next
     * frame; a GET_PLAYERS reply is handled. A message of any other type is consumed with no state
     * change, and polling stops.
     */
    private void pollPlayers() {
        Exception e = client.getError();
        if (e != null) {
            error = e;
        } else {
            ServerMessage message = client.pollMessage();
            if (message == null) {
                // No response yet; poll again on the next frame.
                Gdx.app.postRunnable(() -> pollPlayers());
                return;
            }
            if (message.getType() == ServerMessage.Type.GET_PLAYERS) {
                handlePlayersResponse(message.getPlayersResponse());
            }
        }
    }

    private void pollLoginKey() {
    Exception e = client.getError();
    if (e != null) {
    error = e;
    } else {
    ServerMessage message = client.pollMessage();
    if (message == null) {
    // No response yet; poll again on the next frame.
    Gdx.app.postRunnable(() -> pollLoginKey());
    return;
    }
    if (message.getType() == ServerMessage.Type.GET_LOGIN_KEY) {
    handleLoginResponse(message.getLoginKeyResponse());
    }
    }
    }

    /**
     * The password is hashed and then encrypted, so only the encrypted hash is sent; polling for
     * the reply starts at once and continues over later frames.
     */
    public void sendCredentials(String email, String password) {
        SessionCrypto crypto = client.getCrypto();
        byte[] emailBytes = crypto.encrypt(email.getBytes());
        byte[] passwordBytes = crypto.encrypt(crypto.hash(password.getBytes()).getBytes());
        CredentialsRequest.Builder builder = CredentialsRequest.newBuilder();
        builder.setEmail(ByteString.copyFrom(emailBytes));
        builder.setPassword(ByteString.copyFrom(passwordBytes));
        CredentialsRequest request = builder.build();
        ClientMessage.Builder messageBuilder = ClientMessage.newBuilder();
        messageBuilder.setCredentials(request);
        client.sendMessage(messageBuilder.build());
        pollLoginKey();
    }

    public Exception getError() {
        return error;
    }

    public LoginResponse.Result getErrorCode() {
        return errorCode;
    }

    public PlayersResponse.Result getPlayersError() {
        return playersError;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Skips the credentials step: the stored player is encrypted and sent as the session key, then
     * the players reply is polled.
     */
    public void sendSessionRequest() {
        sendKeyRequest(client.getCrypto().encrypt(session.getPlayer().toByteArray()));
    }

    public int getBanDays() {
        return banDays;
    }

    private void handleLoginResponse(LoginResponse loginResponse) {
    // Any non-SUCCESSFUL result records the code and ban days and ends the chain.
    if (loginResponse.getResult() != LoginResponse.Result.SUCCESSFUL) {
    this.errorCode = loginResponse.getResult();
    this.banDays = loginResponse.getBanDays();
    } else {
    byte[] sessionData = loginResponse.getSessionData().toByteArray();
    ByteString player;
    try {
    // A decrypt failure is stored as the error, and no key request is sent.
    player = ByteString.copyFrom(client.getCrypto().decrypt(sessionData));
    } catch (Exception e) {
    this.error = e;
    return;
    }
    session.setPlayer(player);
    // The key request carries the session data exactly as received, still encrypted, while the
    // session keeps the decrypted player.
    sendKeyRequest(sessionData);
    }
    }

    private void sendKeyRequest(byte[] sessionData) {
    KeyRequest.Builder builder = KeyRequest.newBuilder();
    builder.setSessionKey(ByteString.copyFrom(sessionData));
    KeyRequest request = builder.build();
    ClientMessage.Builder messageBuilder = ClientMessage.newBuilder();
    messageBuilder.setKeyRequest(request);
    client.sendMessage(messageBuilder.build());
    pollPlayers();
    }

    private void handlePlayersResponse(PlayersResponse playersResponse) {
        if (playersResponse.getResult() != PlayersResponse.Result.SUCCESSFUL) {
            this.playersError = playersResponse.getResult();
            return;
        }
        session.getRecords().addAll(playersResponse.getRecordsList());
        // An absent selected key is stored as null.
        session.setSelectedKey(playersResponse.hasSelectedKey() ? playersResponse.getSelectedKey() : null);
        session.getStats().update(playersResponse);
        this.loggedIn = true;
    }
}
