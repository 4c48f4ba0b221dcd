/*
 * Generates a 1024-bit RSA pair on the test token with label "signer" and id {7,7}. It checks the
 * public key's size and exponent, then checks that the private key is found only when both label
 * and id match.
 */
package com.tordafen.pkcs11;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import iaik.pkcs.pkcs11.Session;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;

import org.junit.Test;

import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;

public class IaikPkcs11KeyTest {

	@Test
	public void generatesKeyPairOnTokenAndFindsPrivateKeyByLabelAndId() throws Exception {
		IAIKPkcs11Provider provider = new IAIKPkcs11Provider(TestToken.MODULE);
		Session session = TestToken.login(provider);
		byte[] id = { 7, 7 };
		// The exponent bytes {3} give the public exponent 3. The {1,0,1} used elsewhere gives
		// 65537.
		KeyPair keyPair = IaikPkcs11Key.generateRSAKeyPair(provider.getProvider(), 1024, new byte[] { 3 }, "signer".toCharArray(), id);
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		assertEquals(1024, publicKey.getModulus().bitLength());
		assertEquals(BigInteger.valueOf(3), publicKey.getPublicExponent());

		assertNotNull(IaikPkcs11Key.loadPrivateKeyReference(provider.getProvider(), session, "signer".toCharArray(), id));
		// A wrong label, or on the next line a wrong id, each gives null rather than an exception.
		assertNull(IaikPkcs11Key.loadPrivateKeyReference(provider.getProvider(), session, "nobody".toCharArray(), id));
		assertNull(IaikPkcs11Key.loadPrivateKeyReference(provider.getProvider(), session, "signer".toCharArray(), new byte[] { 8 }));
	}

}
