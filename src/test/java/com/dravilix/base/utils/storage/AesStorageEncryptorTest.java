/*
 * Encrypts a small JSON string with one key, checks that the result differs from the input and
 * decrypts back to it, then shows that a different key of the same length yields null instead of
 * the text or an exception.
 */
package com.dravilix.base.utils.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stored text is encrypted with the key and comes back only with the same key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AesStorageEncryptorTest {

	@Test
	public void encryptionRoundTripNeedsTheSameKey() {
		String json = "{\"userId\":\"42\",\"token\":\"abc\"}";
		StorageEncryptor enc = new AesStorageEncryptor("0123456789abcdef");
		String cipher = enc.encrypt(json);
		assertNotEquals(json, cipher);
		assertEquals(json, enc.decrypt(cipher));
		assertNull(new AesStorageEncryptor("fedcba9876543210").decrypt(cipher));
	}
}
