/*
 * Checks LP7Crypto's mapping between names and OIDs in both directions, for digests and for
 * encryption algorithms. Unknown input passes through unchanged, except in
 * getDigestWithSignatureAlgorithmName, which throws NoSuchAlgorithmException.
 */
package com.tordafen.pkcs12;

import static org.junit.Assert.assertEquals;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;

public class LP7CryptoTest {

	@Test
	public void mapsNamesToOidsAndBack() {
		String[] digests = { "MD5", "SHA-1", "SHA-224", "SHA-256", "SHA-384", "SHA-512", "RIPEMD128", "RIPEMD160", "RIPEMD256" };
		for (String digest : digests) {
			// Each digest name must survive the round trip from name to OID and back to name.
			assertEquals(digest, LP7Crypto.getDigestAlgorithmName(LP7Crypto.getDigestAlgorithmOID(digest)));
		}
		assertEquals("2.16.840.1.101.3.4.2.1", LP7Crypto.getDigestAlgorithmOID("SHA-256"));
		assertEquals("1.2.840.113549.1.1.1", LP7Crypto.getEncryptionAlgorithmOID("RSA"));
		assertEquals("RSA", LP7Crypto.getEncryptionAlgorithmName(LP7Crypto.ENCRYPTION_RSA));
		assertEquals("DSA", LP7Crypto.getEncryptionAlgorithmName(LP7Crypto.getEncryptionAlgorithmOID("DSA")));
		assertEquals("DSA", LP7Crypto.getEncryptionAlgorithmName("1.2.840.10040.4.1"));
		// Unknown values come back as given: the OID "1.2.3" stays as it is, and so do the names
		// "WHIRLPOOL" and "EC".
		assertEquals("1.2.3", LP7Crypto.getDigestAlgorithmName("1.2.3"));
		assertEquals("WHIRLPOOL", LP7Crypto.getDigestAlgorithmOID("WHIRLPOOL"));
		assertEquals("1.2.3", LP7Crypto.getEncryptionAlgorithmName("1.2.3"));
		assertEquals("EC", LP7Crypto.getEncryptionAlgorithmOID("EC"));
	}

	@Test
	public void namesDigestWithSignatureAlgorithm() throws Exception {
		// DIGEST_SHA256 and "RSA" combine into "SHA256withRSA", without the hyphen of "SHA-256".
		assertEquals("SHA256withRSA", LP7Crypto.getDigestWithSignatureAlgorithmName(LP7Crypto.DIGEST_SHA256, "RSA"));
	}

	@Test(expected = NoSuchAlgorithmException.class)
	public void refusesUnknownDigestOid() throws Exception {
		LP7Crypto.getDigestWithSignatureAlgorithmName("1.2.3", "RSA");
	}

}
