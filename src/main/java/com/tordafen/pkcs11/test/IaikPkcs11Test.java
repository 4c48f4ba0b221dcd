/*
 * Command-line check that loads a PKCS#11 module through IAIKPkcs11Provider and opens a session
 * from its token manager. It reads one certificate with IaikPkcs11Certificate.loadCertificate,
 * passing null as the second argument, then prints it and closes the session.
 */
package com.tordafen.pkcs11.test;

import com.tordafen.pkcs11.IaikPkcs11Certificate;
import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.provider.TokenManager;

import java.security.cert.Certificate;

/**
 * Simple IAIK Pkcs11 Test Code.
 * 
 */
public class IaikPkcs11Test {

	/**
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Two arguments are demanded, yet only args[0], the library path or file name, is used.
		if (args.length < 2) {
			System.out.println("Invalid parameters !");
			System.exit(1);
		}

		final String pkcs11Library = args[0];

		try {
			IAIKPkcs11Provider iaikPkcs11Provider = new IAIKPkcs11Provider(pkcs11Library);
			TokenManager tokenManager = iaikPkcs11Provider.getProvider().getTokenManager();
			Session session = tokenManager.getSession(false);

			Certificate certificate = IaikPkcs11Certificate.loadCertificate(session, null);

			System.out.println(certificate);

			session.closeSession();

		} catch (Throwable exception) {
			exception.printStackTrace();
		}
	}

}
