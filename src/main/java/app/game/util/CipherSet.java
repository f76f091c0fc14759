/*
 * Creates one RSA cipher with OAEP padding and two AES/CBC ciphers in initialize(), with a
 * separate instance for each direction. The getters return null until then, and the ciphers come
 * back with no key or mode set.
 */
package app.game.util;

import app.net.crypto.CipherProvider;

import javax.crypto.Cipher;

public class CipherSet implements CipherProvider {
	private Cipher rsaCipher;
	private Cipher encryptCipher;
	private Cipher decryptCipher;

	@Override
	public void initialize () throws Exception {
		rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	@Override
	public Cipher getEncryptCipher () {
		return encryptCipher;
	}

	@Override
	public Cipher getRsaCipher () {
		return rsaCipher;
	}

	@Override
	public Cipher getDecryptCipher () {
		return decryptCipher;
	}
}
