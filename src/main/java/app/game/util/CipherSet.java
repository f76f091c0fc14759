package app.game.util;

import app.net.crypto.CipherProvider;

import javax.crypto.Cipher;

/**
 * initialize() must run before any getter, otherwise the getters return null. Each getter returns
 * one shared, stateful Cipher, not a fresh one.
 */
public class CipherSet implements CipherProvider {
	private Cipher rsaCipher;
	private Cipher inboundCipher;
	private Cipher outboundCipher;

	@Override
	public void initialize () throws Exception {
		rsaCipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		inboundCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		outboundCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	@Override
	public Cipher getEncryptCipher () {
		return inboundCipher;
	}

	@Override
	public Cipher getRsaCipher () {
		return rsaCipher;
	}

	@Override
	public Cipher getDecryptCipher () {
		return outboundCipher;
	}
}
