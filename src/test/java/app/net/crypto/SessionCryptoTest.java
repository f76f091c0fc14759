/*
 * Checks SessionCrypto built on an initialized CipherSet in two ways. Sealed bytes open only with
 * the session that sealed them. The session key that wrapAesKey wraps for the server's RSA public
 * key can be unwrapped and then recognised by its hash. The server key reaches SessionCrypto
 * through the "server.publicKey" system property, and clearKey removes it after every test so no
 * test leaks it to the next.
 */
package app.net.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

import app.game.util.CipherSet;

import org.junit.After;
import org.junit.Test;

public class SessionCryptoTest {

    private final CipherSet ciphers = new CipherSet();

    @After
    public void clearKey() {
        System.clearProperty("server.publicKey");
    }

    @Test
    public void encryptedBytesDecryptWithTheSameSessionOnly() throws Exception {
        ciphers.initialize();
        SessionCrypto crypto = new SessionCrypto(ciphers);
        byte[] plain = "player@example.com".getBytes();

        byte[] sealed = crypto.encrypt(plain);
        // The 18 bytes of the address fill two 16-byte blocks (32), and the sealed form carries 16
        // bytes more, so 48 in all.
        assertEquals(16 + 32, sealed.length);
        // Sealing the same plain text twice must give different bytes, compared here as Base64
        // strings.
        assertNotEquals(Base64.getEncoder().encodeToString(sealed), Base64.getEncoder().encodeToString(crypto.encrypt(plain)));
        assertArrayEquals(plain, crypto.decrypt(sealed));
        try {
            assertNotEquals(new String(plain), new String(new SessionCrypto(ciphers).decrypt(sealed)));
        } catch (RuntimeException refused) {
            // Another session's key mostly fails the padding check; when it passes, the bytes are garbage.
        }
        // Eight bytes are too short to be a sealed value, and decrypt must throw rather than
        // return something.
        assertThrows(RuntimeException.class, () -> crypto.decrypt(new byte[8]));
    }

    @Test
    public void theServerProvesItUnwrappedTheSessionKey() throws Exception {
        ciphers.initialize();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair server = generator.generateKeyPair();
        // The key is set before the SessionCrypto is built, as the X.509 encoding of the public
        // key in Base64.
        System.setProperty("server.publicKey", Base64.getEncoder().encodeToString(server.getPublic().getEncoded()));
        SessionCrypto crypto = new SessionCrypto(ciphers);

        // This plays the server's side: the padding named here must match the one wrapAesKey uses,
        // or doFinal throws.
        Cipher unwrap = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        unwrap.init(Cipher.DECRYPT_MODE, server.getPrivate());
        byte[] sessionKey = unwrap.doFinal(crypto.wrapAesKey());

        // 32 bytes is a 256-bit AES key.
        assertEquals(32, sessionKey.length);
        // 88 Base64 characters hold a 64-byte digest: 21 full groups of 3 bytes and one padded
        // group, 22 × 4 = 88.
        assertEquals(88, crypto.hash(sessionKey).length());
        assertTrue(crypto.matchesKeyHash(crypto.hash(sessionKey)));
        // Flipping a single bit of the key must change its hash enough that the match fails.
        sessionKey[0] ^= 1;
        assertFalse(crypto.matchesKeyHash(crypto.hash(sessionKey)));
        // A null hash is not treated as a mismatch; it throws.
        assertThrows(NullPointerException.class, () -> crypto.matchesKeyHash(null));
    }
}
