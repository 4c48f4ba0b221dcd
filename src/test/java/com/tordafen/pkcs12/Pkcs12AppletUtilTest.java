/*
 * Checks four things. A private key and certificate saved with saveToPkcs12File must load back
 * equal with the same password. A missing file must throw FileNotFoundException. A p12 location
 * saved under a properties path must be read back while user.home points at a temporary folder.
 * The file filter must accept folders and .p12 files only. The rule gives each test an empty
 * temporary folder and deletes it afterwards.
 */
package com.tordafen.pkcs12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tordafen.pkcs11.TestToken;

public class Pkcs12AppletUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savesAndLoadsKeyWithCertificate() throws Exception {
		KeyPair keyPair = TestToken.softwareKeyPair();
		// Self-signed: subject and issuer are both "CN=Dave", and the pair's own key signs. The
		// encoding is re-parsed by the JDK factory to get a java.security.cert.Certificate.
		Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(
				TestToken.certificate("CN=Dave", keyPair.getPublic(), "CN=Dave", keyPair).getEncoded()));
		File file = new File(folder.getRoot(), "dave.p12");
		Pkcs12AppletUtil.saveToPkcs12File(file, "dave", "secret".toCharArray(), keyPair.getPrivate(), new Certificate[] { certificate });

		Pkcs12AppletUtil.PrivateKeyAndCertificatePair pair = Pkcs12AppletUtil.loadFromPkcs12File(file.getPath(), "secret".toCharArray());
		assertEquals(keyPair.getPrivate(), pair.getPrivateKey());
		assertEquals(certificate, pair.getCertificate());
	}

	@Test(expected = FileNotFoundException.class)
	public void refusesMissingFile() throws Exception {
		Pkcs12AppletUtil.loadFromPkcs12File(new File(folder.getRoot(), "none.p12").getPath(), "secret".toCharArray());
	}

	@Test
	public void remembersFileLocation() throws Exception {
		String userHome = System.getProperty("user.home");
		// user.home points at the temporary folder for this test only. The finally block restores
		// it, so later tests see the real value.
		System.setProperty("user.home", folder.getRoot().getPath());
		try {
			// Before any save, no location is stored, so the lookup gives null.
			assertNull(Pkcs12AppletUtil.getP12Location("/.vendor/p12.properties"));
			File file = folder.newFile("mine.p12");
			Pkcs12AppletUtil.savePkcs12Path("/.vendor/p12.properties", file.getPath());
			// The saved path must come back in absolute form.
			assertEquals(file.getAbsolutePath(), Pkcs12AppletUtil.getP12Location("/.vendor/p12.properties"));
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void fileFilterShowsDirectoriesAndP12Files() throws Exception {
		Pkcs12AppletUtilClosure filter = new Pkcs12AppletUtilClosure();
		// A directory is accepted whatever its name, while a file must end in .p12.
		assertTrue(filter.accept(folder.getRoot()));
		assertTrue(filter.accept(folder.newFile("key.p12")));
		assertFalse(filter.accept(folder.newFile("key.pem")));
	}

}
