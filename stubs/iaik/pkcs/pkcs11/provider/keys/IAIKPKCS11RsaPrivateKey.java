/*
 * Stand-in for IAIK's PKCS#11 provider: a reference to an RSA private key on the token.
 */
package iaik.pkcs.pkcs11.provider.keys;

import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.provider.TokenManager;

import java.security.PrivateKey;

public class IAIKPKCS11RsaPrivateKey implements PrivateKey {

	private final transient TokenManager tokenManager;

	private final transient RSAPrivateKey keyObject;

	public IAIKPKCS11RsaPrivateKey(TokenManager tokenManager, RSAPrivateKey keyObject) {
		this.tokenManager = tokenManager;
		this.keyObject = keyObject;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	/** The key stays on the token: it has no encoding. */
	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}

}
