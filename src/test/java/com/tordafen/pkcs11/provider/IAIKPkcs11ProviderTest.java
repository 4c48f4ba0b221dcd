/*
 * Checks that IAIKPkcs11Provider finds a module by full path or by bare name, that both give the
 * same registered JCA provider, and that destroy unregisters it. A missing module must throw
 * FileNotFoundException. It also checks that a token key pair with a stored certificate appears in
 * the provider's key store under its label. main must print nothing on success and a fixed message
 * when an argument is missing.
 */
package com.tordafen.pkcs11.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import iaik.pkcs.pkcs11.Session;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Security;

import org.junit.Test;

import com.tordafen.pkcs11.IaikPkcs11Certificate;
import com.tordafen.pkcs11.IaikPkcs11Key;
import com.tordafen.pkcs11.TestToken;

public class IAIKPkcs11ProviderTest {

	@Test
	public void loadsModuleByPathOrNameAndRegistersProvider() throws Exception {
		// Puts the module's folder second in java.library.path, behind a folder that does not
		// exist, before the lookup by bare name.
		System.setProperty("java.library.path", "/nowhere:/usr/lib/softhsm");
		IAIKPkcs11Provider byName = new IAIKPkcs11Provider("libsofthsm2.so");
		IAIKPkcs11Provider byPath = new IAIKPkcs11Provider(TestToken.MODULE);
		// assertSame requires one provider object, not two equal ones.
		assertSame(byName.getProvider(), byPath.getProvider());
		assertNotNull(Security.getProvider(byPath.getProvider().getName()));
		byPath.destroy();
		// After destroy, the provider's name is no longer registered with Security.
		assertNull(Security.getProvider(byPath.getProvider().getName()));
		try {
			new IAIKPkcs11Provider("libnosuchmodule.so");
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void keyStoreListsKeyPairWithItsCertificate() throws Exception {
		IAIKPkcs11Provider provider = new IAIKPkcs11Provider(TestToken.MODULE);
		Session session = TestToken.login(provider);
		byte[] id = { 4, 2 };
		KeyPair keyPair = IaikPkcs11Key.generateRSAKeyPair(provider.getProvider(), 1024, new byte[] { 1, 0, 1 }, "carol".toCharArray(), id);
		IaikPkcs11Certificate.storeCertificate(session, "carol", id,
				TestToken.certificate("CN=Carol", keyPair.getPublic(), "CN=CA", TestToken.softwareKeyPair()));

		KeyStore keyStore = provider.getKeyStoreInstance();
		// The key store is loaded from no stream, with the user PIN as its password.
		keyStore.load(null, TestToken.PIN);
		assertTrue(keyStore.isKeyEntry("carol"));
		// The certificate's public key must equal the generated one, which ties the "carol" entry
		// to that key pair.
		assertEquals(keyPair.getPublic(), keyStore.getCertificate("carol").getPublicKey());
	}

	@Test
	public void programOpensSessionSilently() throws Exception {
		assertEquals("", runMain(TestToken.MODULE, new String(TestToken.PIN)));
		// With only the module given and no PIN, main must print just "Invalid parameters." and a
		// line separator.
		assertEquals("Invalid parameters." + System.lineSeparator(), runMain(TestToken.MODULE));
	}

	private static String runMain(String... args) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		System.setOut(new PrintStream(out, true));
		// Both streams go to one buffer, so any error output also counts against the empty result
		// expected on success.
		System.setErr(new PrintStream(out, true));
		try {
			IAIKPkcs11Provider.main(args);
		} finally {
			System.setOut(stdout);
			System.setErr(stderr);
		}
		return out.toString();
	}

}
