/*
 * Supplies the Cipher objects that SessionCrypto initializes for AES and RSA work.
 */
package app.net.crypto;

import javax.crypto.Cipher;

public interface CipherProvider {

    void initialize() throws Exception;

    Cipher getEncryptCipher();

    Cipher getRsaCipher();

    Cipher getDecryptCipher();

}
