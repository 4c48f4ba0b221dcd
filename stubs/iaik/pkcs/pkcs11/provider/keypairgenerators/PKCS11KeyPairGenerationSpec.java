/*
 * Stand-in for IAIK's PKCS#11 provider: what a key pair is generated from.
 */
package iaik.pkcs.pkcs11.provider.keypairgenerators;

import iaik.pkcs.pkcs11.objects.PrivateKey;
import iaik.pkcs.pkcs11.objects.PublicKey;
import iaik.pkcs.pkcs11.provider.TokenManager;

import java.security.spec.AlgorithmParameterSpec;

public class PKCS11KeyPairGenerationSpec implements AlgorithmParameterSpec {

	final TokenManager tokenManager;

	final PublicKey publicKeyTemplate;

	final PrivateKey privateKeyTemplate;

	final boolean readWrite;

	/** The login is the caller's: a PKCS#11 login holds for every session, so userSession asks nothing more. */
	public PKCS11KeyPairGenerationSpec(TokenManager tokenManager, PublicKey publicKeyTemplate, PrivateKey privateKeyTemplate, boolean readWrite, boolean userSession) {
		this.tokenManager = tokenManager;
		this.publicKeyTemplate = publicKeyTemplate;
		this.privateKeyTemplate = privateKeyTemplate;
		this.readWrite = readWrite;
	}

}
