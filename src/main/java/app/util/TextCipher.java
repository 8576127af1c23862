/*
 * Encrypts and decrypts strings with DES under a key derived from a password, leaving the
 * conversion between cipher bytes and text to subclasses through toBytes and toText. The key is
 * built on first use and cached; both directions return null for null input or any failure.
 */
package app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public abstract class TextCipher {
	private String charsetName = "UTF8";

	private String algorithm = "DES";

	private String password;

	private SecretKey secretKey = null;

	public TextCipher(final String password) {
		this.password = password;
	}

	private SecretKey createSecretKey() {
		if (secretKey == null) {
			try {
				// DESKeySpec takes the first 8 bytes of the password; a shorter password throws
				// here, leaving the key null, so cipher.init fails and encrypt or decrypt return
				// null.
				final DESKeySpec keySpec = new DESKeySpec(password.getBytes(charsetName));

				final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);

				secretKey = keyFactory.generateSecret(keySpec);
			} catch (final Exception e) {
				// Leaving the key null means the next call tries to build it again.
				secretKey = null;
			}
		}

		return secretKey;
	}

	protected abstract byte[] toBytes(String text);

	public String decrypt(final String text) {
		if (text == null) {
			return null;
		}

		try {
			final byte[] bytes = toBytes(text);

			// The bare algorithm name uses the provider's default mode and padding.
			final Cipher cipher = Cipher.getInstance(algorithm);

			cipher.init(Cipher.DECRYPT_MODE, createSecretKey());

			final byte[] decrypted = cipher.doFinal(bytes);

			return new String(decrypted);
		} catch (final Exception e) {
			return null;
		}
	}

	protected abstract String toText(byte[] data);

	public String encrypt(final String text) {
		if (text == null) {
			return null;
		}

		try {
			final byte[] bytes = text.getBytes(charsetName);

			final Cipher cipher = Cipher.getInstance(algorithm);

			cipher.init(Cipher.ENCRYPT_MODE, createSecretKey());

			final byte[] encrypted = cipher.doFinal(bytes);

			// The subclass turns the encrypted bytes into text, and toBytes must reverse this for
			// decrypt to work.
			return toText(encrypted);
		} catch (final Exception e) {
			return null;
		}
	}
}
