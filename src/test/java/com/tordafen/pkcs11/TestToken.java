package com.tordafen.pkcs11;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.util.Date;

import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;

/**
 * The tests' SoftHSM2 token, which the build makes under target/softhsm.
 */
public class TestToken {

	/**
	 * The tests need SoftHSM2 at exactly this path.
	 */
	public static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";

	/**
	 * Must equal the user PIN the token was initialised with.
	 */
	public static final char[] PIN = "1234".toCharArray();

	/** Opens a read-write session and logs the user in, once a JVM. */
	public static Session login(IAIKPkcs11Provider provider) throws TokenException {
		Session session = provider.getProvider().getTokenManager().getSession(true);
		session.login(Session.UserType.USER, PIN);
		return session;
	}

	/** A software key pair, such as a CA's. */
	public static KeyPair softwareKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		return generator.generateKeyPair();
	}

	/** A certificate for the public key, made as the applet does and signed by the issuer's key. */
	public static X509Certificate certificate(String subject, PublicKey publicKey, String issuer, KeyPair issuerKeys, V3Extension... extensions) throws Exception {
		Date now = new Date();
		// Valid for 86400000 ms, which is 24 hours. Every certificate made here has serial 0x1234;
		// the extensions may be none.
		X509Certificate certificate = IaikPkcs11Certificate.generateCertificate(new Name(subject), new Name(issuer), now,
				new Date(now.getTime() + 86400000L), new byte[] { 0x12, 0x34 }, publicKey, extensions);
		certificate.sign("SHA256withRSA", issuerKeys.getPrivate());
		return certificate;
	}

}
