/*
 * Holds one session's random 256-bit AES key and uses it to encrypt and decrypt payloads. The key
 * is sent to the server wrapped by an RSA public key and is confirmed through the server's SHA-512
 * hash of it. Ciphers come from the CipherProvider and are initialized on each call, and encrypted
 * payloads carry their 16-byte IV in front. The public wrappers turn checked failures into
 * RuntimeExceptions that include the payload size or bytes.
 */
package app.net.crypto;

import com.badlogic.gdx.utils.Base64Coder;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SessionCrypto {

    private final CipherProvider provider;
    private final SecretKey aesKey;

    public SessionCrypto(final CipherProvider provider) {
        this.provider = provider;
        this.aesKey = generateAesKey();
    }

    /**
     * The digest is Base64-encoded and returned as text; matchesKeyHash compares the server's
     * string against exactly this form.
     */
    private String sha512Base64(byte[] payload) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-512");
        byte[] digest = md.digest(payload);

        return new String(Base64Coder.encode(digest));
    }

    private byte[] aesDecrypt(byte[] message) throws Exception {
        Cipher cipher = provider.getDecryptCipher();
        // The first 16 bytes are the IV, as written by aesEncryptWithIv, and the rest is
        // ciphertext; input shorter than 16 bytes fails here and surfaces through decrypt as a
        // RuntimeException.
        IvParameterSpec vec = new IvParameterSpec(message, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, aesKey, vec);

        return cipher.doFinal(Arrays.copyOfRange(message, 16, message.length));
    }

    private byte[] aesEncryptWithIv(byte[] payload) throws Exception {
        Cipher cipher = provider.getEncryptCipher();

        // A fresh random IV on each call means equal payloads encrypt to different bytes.
        byte[] iv = randomIv();
        IvParameterSpec vec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, vec);

        // The output layout is the 16-byte IV followed by the ciphertext, which aesDecrypt splits
        // at offset 16.
        return concat(iv, cipher.doFinal(payload));
    }

    public String hash(byte[] payload) {
        try {
            return sha512Base64(payload);
        } catch (Exception e) {
            throw new RuntimeException("For " + (payload == null ? "null" : payload.length + " bytes"), e);
        }
    }

    public byte[] decrypt(byte[] payload) {
        try {
            return aesDecrypt(payload);
        } catch (Exception e) {
            throw new RuntimeException("For bytes: " + Arrays.toString(payload), e);
        }
    }

    public byte[] encrypt(byte[] payload) {
        try {
            return aesEncryptWithIv(payload);
        } catch (Exception e) {
            throw new RuntimeException("For " + (payload == null ? "null" : payload.length + " bytes"), e);
        }
    }

    private byte[] randomIv() {
        SecureRandom random = new SecureRandom();
        byte[] iv = new byte[16];
        random.nextBytes(iv);

        return iv;
    }

    /**
     * Parses the Base64 X.509 key of the server.publicKey setting, else the embedded one, again on every call.
     */
    private PublicKey loadPublicKey() throws Exception {
        String rawPubKey = System.getProperty("server.publicKey", "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAzGKnaXhgWqS4WGJ8zvyIbeuziVHrsr1zvSfcbappWubYqGtIs7Ua3XBMfdAh/G84MbmZInucrXAD8qDkQN8JVJusODZ7PAMiQ19Z8d+0jqXNjQVyQpcf9zMTWUW+REx2ZmjgKRro0B1YnjQZoHtJkAwg3TtG8XuwESCHz871DpQQwQECOYZsPbLU0X4Uu6CWVhFFhThU1Q24bXAxrJbI6J8BAiYs+PpIARbLfVo0hEC0Im7/LNRuwIuOonoN/PbUTwI5J5or0jsPytBtZBDOR1S1XfhNVtEbVWuMi2LrHlEt292X420k4YJab5H/tgAs8ERmPZl0QNb7RzoC8btCnXNqy4xANujbia0AQEXoIKH7bnSQp63rGJsJE1kShhwv3BDeYF4YZk7ESli+j7qACWRSHCNdcgTgCSAspvaqZkQfqdx0qcZhRubb1ZPPOQXVyOvHE4Pl3epsR4cQ4HxdZY+IdQG7yzvI9kIUqYFRCiqMwf11G1b0FrPdS3W37rMUYiSQtZcA+qto5Vc667U1s2t23Ko0nUvJXh6XlF0CxSoFH2kCiDCpjhh+i50kBLV8dX4tLToHVR8RljfF3howKfeuIbdDwyh+W6E7fJ4Len68J8+/C0ke1dmrV4y/SBuJXLeImiEe8glmQSve812JohUL5sndiUt+40ZZ9Na8SXsCAwEAAQ==");
        byte[] rsaPubKey = Base64Coder.decode(rawPubKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(rsaPubKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(keySpec);
    }

    public byte[] wrapAesKey() throws Exception {
        Cipher cipher = provider.getRsaCipher();
        // Encrypts the raw AES key bytes with the server's RSA public key, so recovering them
        // needs the matching private key.
        cipher.init(Cipher.ENCRYPT_MODE, loadPublicKey());

        return cipher.doFinal(aesKey.getEncoded());
    }

    private SecretKey generateAesKey() {
        SecureRandom random = new SecureRandom();
        // 32 random bytes make an AES-256 key, and each SessionCrypto instance generates its own.
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);

        return new SecretKeySpec(bytes, "AES");
    }

    public boolean matchesKeyHash(String hash) throws Exception {
        // The strings are equal only when the server applied SHA-512 and Base64 to the same AES
        // key bytes, which proves it unwrapped the key sent in the handshake.
        return hash.equals(hash(aesKey.getEncoded()));
    }

    /**
     * Returns first followed by second in a new array and leaves both inputs unchanged.
     */
    private static byte[] concat(byte[] first, byte[] second) {
        byte[] joined = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
