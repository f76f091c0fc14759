package standin;

import app.net.PacketStream;
import game.protocol.Build;

import com.google.protobuf.Message;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in server part: one client connection, framed by the client's own PacketStream. The
 * handshake unwraps the client's AES key with the stand-in's private key; E() fields are then
 * AES/CBC/PKCS5 with a 16-byte IV in front, as the client's SessionCrypto writes them.
 */
class Link {

    private final Socket socket;
    private final PacketStream stream;
    private SecretKeySpec key;

    Link(Socket socket) throws IOException {
        this.socket = socket;
        this.stream = new PacketStream(socket.getInputStream(), socket.getOutputStream());
    }

    /**
     * Answers the client's BuildTarget with the server's verdict and the hash of the recovered key.
     * A key that cannot be unwrapped (the client holds another public key) is answered without a
     * hash. Returns whether the connection may go on.
     */
    boolean handshake(StandInServer server) throws Exception {
        Build.BuildTarget target = Build.BuildTarget.parseFrom(stream.readPacket());
        Build.HandshakeResult.ResultCode code = server.verdict(target);
        Build.HandshakeResult.Builder result = Build.HandshakeResult.newBuilder().setCode(code);
        try {
            key = new SecretKeySpec(unwrap(server.getPrivateKey(), target.getEncryptedKey().toByteArray()), "AES");
            result.setKeyHash(hash(key.getEncoded()));
        } catch (GeneralSecurityException e) {
            key = null;
        }
        write(result.build());
        return key != null && (code == Build.HandshakeResult.ResultCode.SUCCESSFUL
                || code == Build.HandshakeResult.ResultCode.SUCCESSFUL_BUT_PATCH_MISMATCH);
    }

    private static byte[] unwrap(PrivateKey privateKey, byte[] wrapped) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        return rsa.doFinal(wrapped);
    }

    /** Base64 with padding of SHA-512, as the client's SessionCrypto.hash. */
    static String hash(byte[] bytes) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-512").digest(bytes));
    }

    byte[] read() throws Exception {
        return stream.readPacket();
    }

    synchronized void write(Message message) throws IOException {
        stream.writePacket(message.toByteArray());
    }

    byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] body = aes.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    /** Throws GeneralSecurityException for bytes not made with this connection's key. */
    byte[] decrypt(byte[] sealed) throws GeneralSecurityException {
        if (sealed.length < 32) throw new GeneralSecurityException("Too short");
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(sealed, 0, 16));
        return aes.doFinal(sealed, 16, sealed.length - 16);
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
