/*
 * Generates an RSA key pair on the SoftHSM2 test token once for the whole class and stores a
 * certificate for it under label "alice" and a fixed id. The tests then check the certificate's
 * fields through the JDK's X.509 parser, check lookups by label and id, and check what
 * IaikPkcs11Test.main prints. The session and the stored certificate are static, so every test
 * shares them and relies on the class setup having run first.
 */
package com.tordafen.pkcs11;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import iaik.pkcs.pkcs11.Session;
import iaik.x509.V3Extension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;
import com.tordafen.pkcs11.test.IaikPkcs11Test;

public class IaikPkcs11CertificateTest {

	/**
	 * The key pair and the stored certificate are given the same id. The lookups below match on
	 * it.
	 */
	private static final byte[] ID = { 5, 1 };

	/** DER of the basic constraints extension's value: SEQUENCE { BOOLEAN TRUE }. */
	private static final byte[] CA_CONSTRAINTS = { 0x30, 0x03, 0x01, 0x01, (byte) 0xFF };

	private static Session session;

	private static iaik.x509.X509Certificate stored;

	@BeforeClass
	public static void storeCertificateOfTokenKeyPair() throws Exception {
		IAIKPkcs11Provider provider = new IAIKPkcs11Provider(TestToken.MODULE);
		session = TestToken.login(provider);
		KeyPair keyPair = IaikPkcs11Key.generateRSAKeyPair(provider.getProvider(), 1024, new byte[] { 1, 0, 1 }, "alice".toCharArray(), ID);
		// The issuer key is a fresh software pair, not a token key. TestToken.certificate sets the
		// serial bytes 0x12 0x34 and a validity of one day.
		stored = TestToken.certificate("CN=Alice,O=Example", keyPair.getPublic(), "CN=Example CA", TestToken.softwareKeyPair(),
				new V3Extension("2.5.29.19", true, CA_CONSTRAINTS));
		IaikPkcs11Certificate.storeCertificate(session, "alice", ID, stored);
	}

	@Test
	public void generatedCertificateHoldsItsFields() throws Exception {
		// Re-parsing the encoding with the JDK factory checks that the DER itself is valid, and
		// not only the fields the certificate object holds.
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(stored.getEncoded()));
		assertEquals("CN=Alice,O=Example", certificate.getSubjectX500Principal().getName());
		assertEquals("CN=Example CA", certificate.getIssuerX500Principal().getName());
		// The serial bytes {0x12, 0x34}, read as one unsigned big-endian number, give 0x1234,
		// which is 4660.
		assertEquals(BigInteger.valueOf(0x1234), certificate.getSerialNumber());
		// Basic constraints with CA set to true and no path length make getBasicConstraints return
		// Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, certificate.getBasicConstraints());
		// The basic constraints extension must be the only critical one.
		assertEquals("[2.5.29.19]", certificate.getCriticalExtensionOIDs().toString());
	}

	@Test
	public void loadsStoredCertificateByLabelAndId() throws Exception {
		X509Certificate loaded = (X509Certificate) IaikPkcs11Certificate.loadCertificate(session, "alice".toCharArray(), ID, null);
		assertArrayEquals(stored.getEncoded(), loaded.getEncoded());
		assertNotNull(IaikPkcs11Certificate.loadCertificate(session, null));
		// Both label and id must match. A wrong label ("bob") or a wrong id ({9}) gives null
		// rather than an exception.
		assertNull(IaikPkcs11Certificate.loadCertificate(session, "bob".toCharArray(), ID, null));
		assertNull(IaikPkcs11Certificate.loadCertificate(session, "alice".toCharArray(), new byte[] { 9 }, null));
	}

	@Test
	public void programPrintsFirstCertificate() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// The stream flushes on every println, so all printed text reaches the buffer.
		System.setOut(new PrintStream(out, true));
		try {
			IaikPkcs11Test.main(new String[] { TestToken.MODULE, new String(TestToken.PIN) });
		} finally {
			System.setOut(stdout);
		}
		// Expects exactly the certificate that the two-argument lookup returns, followed by one
		// line separator.
		assertEquals(IaikPkcs11Certificate.loadCertificate(session, null) + System.lineSeparator(), out.toString());
	}

}
