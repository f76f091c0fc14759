/*
 * Runs a protobuf client connection in background threads. connect opens the socket and performs a
 * handshake that sends an RSA-wrapped session AES key and the client version. It then starts one
 * daemon thread that decodes incoming packets into a queue and another that drains an outgoing
 * queue. Callers enqueue with sendMessage and read with peekMessage or pollMessage from their own
 * thread. Every failure goes through fail, which keeps the first error and disposes the socket,
 * and isConnected, getError and hasPatchMismatch expose the outcome; subclasses supply only
 * decode.
 */
package app.net;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import app.net.crypto.SessionCrypto;
import app.version.Version;
import game.protocol.Build;

import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class AbstractClient<OutputMessage extends Message, InputMessage extends Message> {

    private final SessionCrypto crypto;
    private final ServerAddress address;
    private final List<OutputMessage> outgoing;
    private final List<InputMessage> incoming;
    /**
     * The lock and its messageAvailable condition let the sender thread sleep until sendMessage
     * adds work.
     */
    private final Lock lock;
    private final Condition messageAvailable;
    private Socket socket;
    private PacketStream stream;
    private Exception error;
    /**
     * connected is written by the connect thread once socket setup and handshake finish;
     * patchMismatch comes from the handshake result.
     */
    private boolean connected, patchMismatch;

    AbstractClient(SessionCrypto crypto, ServerAddress address) {
        this.crypto = crypto;
        this.address = address;
        this.outgoing = Collections.synchronizedList(new LinkedList<>());
        this.incoming = Collections.synchronizedList(new LinkedList<>());
        this.lock = new ReentrantLock();
        this.messageAvailable = lock.newCondition();
    }

    private void receiveMessage() {
        try {
            byte[] raw = stream.readPacket();
            // decode is the subclass hook; a parse error goes to fail just like an I/O error,
            // which ends the connection.
            InputMessage message = decode(raw);
            incoming.add(message);
        } catch (Exception e) {
            fail(e);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void sendNextMessage() {
        lock.lock();
        // The wait is re-checked after each wake, which covers spurious wakeups and the interrupts
        // that await swallows.
        while (outgoing.isEmpty()) {
            await(messageAvailable);
        }
        Message message = outgoing.get(0);
        // The lock is released for the network write, so sendMessage callers are not held up by a
        // slow socket.
        lock.unlock();
        writeMessage(message);
        lock.lock();
        // The head is removed only after it has been written; with a single sender thread it is
        // still the message just written.
        outgoing.remove(0);
        lock.unlock();
    }

    public void connect(final Version version) {
        new Thread(() -> {
            doConnect(version);
            // doConnect returns as soon as the loops start, so this flag reflects only the socket
            // and handshake outcome.
            connected = error == null;
        }).start();
    }

    public SessionCrypto getCrypto() {
        return crypto;
    }

    public ServerAddress getAddress() {
        return address;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean hasPatchMismatch() {
        return patchMismatch;
    }

    public InputMessage peekMessage() {
        // Returns null when the queue is empty instead of blocking.
        return incoming.isEmpty() ? null : incoming.get(0);
    }

    public InputMessage pollMessage() {
        return incoming.isEmpty() ? null : incoming.remove(0);
    }

    private void doConnect(Version version) {
        try {
            socket = address.connect();
        } catch (GdxRuntimeException e) {
            // A socket that cannot be opened is recorded as ConnectionFailedException, and no
            // stream or threads are created.
            fail(new ConnectionFailedException());
            return;
        }
        this.stream = new PacketStream(socket.getInputStream(), socket.getOutputStream());

        handshakeSafely(version);

        // The loops start even after a failed handshake; each repeats its step only while
        // socket.isConnected() is true.
        loopWhileConnected(this::receiveMessage);
        loopWhileConnected(this::sendNextMessage);
    }

    private void handshake(Version version) throws Exception {
        // The request carries the RSA-wrapped AES key plus the major, minor, patch and platform of
        // the version.
        Build.BuildTarget request = Build.BuildTarget.newBuilder()
                .setEncryptedKey(ByteString.copyFrom(crypto.wrapAesKey()))
                .setMajor(version.getMajor())
                .setMinor(version.getMinor())
                .setPatch(version.getPatch())
                .setPlatform(version.getPlatform())
                .build();
        stream.writePacket(request.toByteArray());
        Build.HandshakeResult result = Build.HandshakeResult.parseFrom(stream.readPacket());

        // fail records the error without throwing, so execution always reaches the patchMismatch
        // assignment after the result is parsed.
        if (result.getCode() == Build.HandshakeResult.ResultCode.OLD_CLIENT_VERSION) {
            fail(new OutdatedClientException());
        } else if (result.getCode() == Build.HandshakeResult.ResultCode.SERVER_UPDATING) {
            fail(new ServerUpdatingException());
        } else if (result.getCode() == Build.HandshakeResult.ResultCode.OTHER_ERROR) {
            fail(new Exception());
        } else if (!crypto.matchesKeyHash(result.getKeyHash())) {
            fail(new InvalidServerKeyException());
        }

        patchMismatch = result.getCode() == Build.HandshakeResult.ResultCode.SUCCESSFUL_BUT_PATCH_MISMATCH;
    }

    private void handshakeSafely(Version version) {
        try {
            handshake(version);
        } catch (Exception e) {
            fail(e);
        }
    }

    @SuppressWarnings("unused")
    public void disconnect() {
        // socket is null until the connect thread opens it, so an early call does nothing.
        if (socket != null) socket.dispose();
    }

    public Exception getError() {
        return error;
    }

    private void loopWhileConnected(final Runnable r) {
        Thread t = new Thread(() -> {
            while (socket.isConnected()) {
                r.run();
            }
        });
        // Daemon threads do not keep the JVM alive once the rest of the application ends.
        t.setDaemon(true);
        t.start();
    }

    public void sendMessage(OutputMessage message) {
        lock.lock();
        outgoing.add(message);
        // Signaling under the lock wakes a sender parked in sendNextMessage; Condition.signal
        // requires the lock to be held.
        messageAvailable.signal();
        lock.unlock();
    }

    private void writeMessage(Message message) {
        try {
            stream.writePacket(message.toByteArray());
        } catch (Exception e) {
            fail(e);
        }
    }

    protected abstract InputMessage decode(byte[] payload) throws InvalidProtocolBufferException;

    private synchronized void fail(Exception e) {
        // Only the first error is kept, so a read failure after a rejected handshake does not hide
        // the handshake cause.
        if (error == null) {
            error = e;
        }

        disconnect();
    }

    /**
     * Interrupts are swallowed, and the caller's loop then re-checks its condition.
     */
    private void await(Condition condition) {
        try {
            condition.await();
        } catch (InterruptedException ignored) {
        }

    }

}
