package com.tordafen.pkcs11;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.RSAPrivateKey;
import iaik.pkcs.pkcs11.objects.RSAPublicKey;
import iaik.pkcs.pkcs11.provider.IAIKPkcs11;
import iaik.pkcs.pkcs11.provider.TokenManager;
import iaik.pkcs.pkcs11.provider.keypairgenerators.PKCS11KeyPairGenerationSpec;
import iaik.pkcs.pkcs11.provider.keys.IAIKPKCS11RsaPrivateKey;
import iaik.pkcs.pkcs11.provider.spec.PKCS11Spec;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;

public class IaikPkcs11Key {

	/**
	 * Both halves are persistent token objects sharing label and keyId, so loadPrivateKeyReference
	 * can find the private key again. publicExponent is big-endian, e.g. {0x01, 0x00, 0x01} for
	 * 65537.
	 */
	public static KeyPair generateRSAKeyPair(IAIKPkcs11 iaikPkcs11, long bits, byte[] publicExponent, char[] label, byte[] keyId) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
		TokenManager tokenManager = iaikPkcs11.getTokenManager();
		KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA", iaikPkcs11.getName());
		// prepare a template for the private key
		RSAPrivateKey privateKeyTemplate = new RSAPrivateKey();
		privateKeyTemplate.getSign().setBooleanValue(Boolean.TRUE);
		privateKeyTemplate.getToken().setBooleanValue(Boolean.TRUE);
		privateKeyTemplate.getPrivate().setBooleanValue(Boolean.TRUE);
		// Sensitive and non-extractable: the private key value never leaves the token; it can only
		// be used through it.
		privateKeyTemplate.getSensitive().setBooleanValue(Boolean.TRUE);
		privateKeyTemplate.getExtractable().setBooleanValue(Boolean.FALSE);
		// specify a label for the private key
		privateKeyTemplate.getLabel().setCharArrayValue(label);
		privateKeyTemplate.getId().setByteArrayValue(keyId);
		// prepare a template for the public key
		RSAPublicKey publicKeyTemplate = new RSAPublicKey();
		// specify how many bits the modulus shall have
		publicKeyTemplate.getModulusBits().setLongValue(bits);
		publicKeyTemplate.getPublicExponent().setByteArrayValue(publicExponent);
		publicKeyTemplate.getVerify().setBooleanValue(Boolean.TRUE);
		// store the public key as a token object
		publicKeyTemplate.getToken().setBooleanValue(Boolean.TRUE);
		// define that the public key shall not be private
		publicKeyTemplate.getPrivate().setBooleanValue(Boolean.FALSE);
		// specify a label for the public key
		publicKeyTemplate.getLabel().setCharArrayValue(label);
		publicKeyTemplate.getId().setByteArrayValue(keyId);
		//create the template for the key pair generation 
		PKCS11KeyPairGenerationSpec keySpec = new PKCS11KeyPairGenerationSpec(
				tokenManager, 
				publicKeyTemplate, 
				privateKeyTemplate, 
				PKCS11Spec.USE_READ_WRITE_SESSION, 
				PKCS11Spec.USE_USER_SESSION);
		// initializes key generation
		keyPairGenerator.initialize(keySpec);
		return keyPairGenerator.generateKeyPair();
	}

	/**
	 * Returns null when no key matches. The template asks for sign, label and id, which keys from
	 * generateRSAKeyPair carry; only the first match is used.
	 */
	public static PrivateKey loadPrivateKeyReference(IAIKPkcs11 iaikPkcs11, Session session, char[] label, byte[] keyId) throws TokenException {
		TokenManager tokenManager = iaikPkcs11.getTokenManager();
		RSAPrivateKey templatePrivateKey = new RSAPrivateKey();
		templatePrivateKey.getSign().setBooleanValue(Boolean.TRUE);
		templatePrivateKey.getLabel().setCharArrayValue(label);
		templatePrivateKey.getId().setByteArrayValue(keyId);
		session.findObjectsInit(templatePrivateKey);
		// get the first private key matching the template
		iaik.pkcs.pkcs11.objects.Object[] foundPrivateKeys = session.findObjects(1);
		PrivateKey privateKey = null;
		if (foundPrivateKeys.length > 0) {
			RSAPrivateKey pkcs11PrivateKey = (RSAPrivateKey) foundPrivateKeys[0];
			// Only a reference is built; signing runs on the token through tokenManager.
			privateKey = new IAIKPKCS11RsaPrivateKey(tokenManager, pkcs11PrivateKey);
		}
		// Ends the search so the session can start another one.
		session.findObjectsFinal();
		return privateKey;
	}

}
