/*
 * Stand-in for IAIK's PKCS#11 provider: generates an RSA key pair on the token.
 */
package iaik.pkcs.pkcs11.provider.keypairgenerators;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Object;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11RsaPrivateKey;
import iaik.pkcs.pkcs11.wrapper.PKCS11Constants;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPublicKeySpec;

import sun.security.pkcs11.wrapper.CK_MECHANISM;

public class PKCS11RSAKeyPairGenerator extends KeyPairGeneratorSpi {

	private PKCS11KeyPairGenerationSpec spec;

	@Override
	public void initialize(int keysize, SecureRandom random) {
		throw new InvalidParameterException("A PKCS11KeyPairGenerationSpec is needed.");
	}

	@Override
	public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
		if (!(params instanceof PKCS11KeyPairGenerationSpec)) {
			throw new InvalidAlgorithmParameterException("A PKCS11KeyPairGenerationSpec is needed.");
		}
		spec = (PKCS11KeyPairGenerationSpec) params;
	}

	/**
	 * Generates the pair on the token from the spec's templates. The wrapper's
	 * Session.generateKeyPair does not run on Java 17, so the module is called.
	 */
	@Override
	public KeyPair generateKeyPair() {
		try {
			Session session = spec.tokenManager.getSession(spec.readWrite);
			try {
				long[] handles = session.getModule().getPKCS11Module().C_GenerateKeyPair(session.getSessionHandle(),
						new CK_MECHANISM(PKCS11Constants.CKM_RSA_PKCS_KEY_PAIR_GEN),
						Object.getSetAttributes(spec.publicKeyTemplate), Object.getSetAttributes(spec.privateKeyTemplate));
				RSAPublicKey publicKey = (RSAPublicKey) Object.getInstance(session, handles[0]);
				RSAPrivateKey privateKey = (RSAPrivateKey) Object.getInstance(session, handles[1]);
				RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(new BigInteger(1, publicKey.getModulus().getByteArrayValue()),
						new BigInteger(1, publicKey.getPublicExponent().getByteArrayValue()));
				return new KeyPair(KeyFactory.getInstance("RSA").generatePublic(publicKeySpec),
						new IAIKPKCS11RsaPrivateKey(spec.tokenManager, privateKey));
			} finally {
				session.closeSession();
			}
		} catch (TokenException | GeneralSecurityException | sun.security.pkcs11.wrapper.PKCS11Exception e) {
			throw new ProviderException(e);
		}
	}

}
