/*
 * Host and port pair fixed at construction. Each connect call opens a separate TCP client socket
 * with default SocketHints, and the caller is left to dispose it.
 */
package app.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;

/**
 * Host and port of a server. connect() opens a TCP socket through Gdx.net, which throws
 * GdxRuntimeException when the connection fails.
 */
public class ServerAddress {

    private final String host;
    private final int port;

    public ServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public Socket connect() {
        // Nothing checks host or port beforehand, so bad values show up only when this call fails.
        return Gdx.net.newClientSocket(Net.Protocol.TCP, host, port, new SocketHints());
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
