package com.tordafen.pkcs12;

import java.security.NoSuchAlgorithmException;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.teletrust.TeleTrusTObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;

/**
 * CMS Crypto Utility Class.
 * 
 * 
 */
public class LP7Crypto {

	/** Digest: MD5. */
	public static final String DIGEST_MD5 = PKCSObjectIdentifiers.md5.getId();

	/** Digest: SHA1. */
	public static final String DIGEST_SHA1 = OIWObjectIdentifiers.idSHA1.getId();

	/** Digest: SHA224. */
	public static final String DIGEST_SHA224 = NISTObjectIdentifiers.id_sha224.getId();

	/** Digest: SHA256. */
	public static final String DIGEST_SHA256 = NISTObjectIdentifiers.id_sha256.getId();

	/** Digest: SHA384. */
	public static final String DIGEST_SHA384 = NISTObjectIdentifiers.id_sha384.getId();

	/** Digest: SHA512. */
	public static final String DIGEST_SHA512 = NISTObjectIdentifiers.id_sha512.getId();

	/** Digest: RIPE128. */
	public static final String DIGEST_RIPE128 = TeleTrusTObjectIdentifiers.ripemd128.getId();

	/** Digest: RIPE160. */
	public static final String DIGEST_RIPE160 = TeleTrusTObjectIdentifiers.ripemd160.getId();

	/** Digest: RIPE256. */
	public static final String DIGEST_RIPE256 = TeleTrusTObjectIdentifiers.ripemd256.getId();

	/** RSA Encryption. */
	public static final String ENCRYPTION_RSA = PKCSObjectIdentifiers.rsaEncryption.getId();

	/** DSA Encryption. */
	public static final String ENCRYPTION_DSA = X9ObjectIdentifiers.id_dsa_with_sha1.getId();

	/**
	 * Returns the digest algorithm name from it OID representation.
	 * 
	 * @param digestAlgorithmOID
	 * @return
	 */
	public static String getDigestAlgorithmName(String digestAlgorithmOID) {
		// The names returned are the hyphenated JCA MessageDigest forms. An unknown OID, or null,
		// is returned unchanged.
		if (DIGEST_MD5.equals(digestAlgorithmOID)) {
			return "MD5";
		} else if (DIGEST_SHA1.equals(digestAlgorithmOID)) {
			return "SHA-1";
		} else if (DIGEST_SHA224.equals(digestAlgorithmOID)) {
			return "SHA-224";
		} else if (DIGEST_SHA256.equals(digestAlgorithmOID)) {
			return "SHA-256";
		} else if (DIGEST_SHA384.equals(digestAlgorithmOID)) {
			return "SHA-384";
		} else if (DIGEST_SHA512.equals(digestAlgorithmOID)) {
			return "SHA-512";
		} else if (DIGEST_RIPE128.equals(digestAlgorithmOID)) {
			return "RIPEMD128";
		} else if (DIGEST_RIPE160.equals(digestAlgorithmOID)) {
			return "RIPEMD160";
		} else if (DIGEST_RIPE256.equals(digestAlgorithmOID)) {
			return "RIPEMD256";
		}
		return digestAlgorithmOID;
	}

	/**
	 * Returns the encryption algorithm name from it OID representation.
	 * 
	 * @param encryptionAlgOID
	 * @return
	 */
	public static String getEncryptionAlgorithmName(String encryptionAlgOID) {
		// Both the DSA-with-SHA1 OID and the plain id_dsa OID map to "DSA".
		if (ENCRYPTION_DSA.equals(encryptionAlgOID)) {
			return "DSA";
		} else if (X9ObjectIdentifiers.id_dsa.getId().equals(encryptionAlgOID)) {
			return "DSA";
		} else if (ENCRYPTION_RSA.equals(encryptionAlgOID)) {
			return "RSA";
		}
		return encryptionAlgOID;
	}

	/**
	 * Returns the digest algorithm OID representation from it name.
	 * 
	 * @param digestAlgName
	 * @return
	 */
	public static String getDigestAlgorithmOID(String digestAlgName) {
		// This is the inverse of getDigestAlgorithmName and expects the same hyphenated names. An
		// unknown name, or null, is returned unchanged.
		if ("MD5".equals(digestAlgName)) {
			return DIGEST_MD5;
		} else if ("SHA-1".equals(digestAlgName)) {
			return DIGEST_SHA1;
		} else if ("SHA-224".equals(digestAlgName)) {
			return DIGEST_SHA224;
		} else if ("SHA-256".equals(digestAlgName)) {
			return DIGEST_SHA256;
		} else if ("SHA-384".equals(digestAlgName)) {
			return DIGEST_SHA384;
		} else if ("SHA-512".equals(digestAlgName)) {
			return DIGEST_SHA512;
		} else if ("RIPEMD128".equals(digestAlgName)) {
			return DIGEST_RIPE128;
		} else if ("RIPEMD160".equals(digestAlgName)) {
			return DIGEST_RIPE160;
		} else if ("RIPEMD256".equals(digestAlgName)) {
			return DIGEST_RIPE256;
		}
		return digestAlgName;
	}

	/**
	 * Returns the encryption algorithm OID representation from it name.
	 * 
	 * @param encryptionAlgName
	 * @return
	 */
	public static String getEncryptionAlgorithmOID(String encryptionAlgName) {
		// "DSA" maps to the DSA-with-SHA1 OID. An id_dsa OID passed through
		// getEncryptionAlgorithmName therefore does not come back as the same OID.
		if ("RSA".equals(encryptionAlgName)) {
			return ENCRYPTION_RSA;
		} else if ("DSA".equals(encryptionAlgName)) {
			return ENCRYPTION_DSA;
		}
		return encryptionAlgName;
	}

	/**
	 * Returns the digest with signature algorithm name from the digest OID
	 * and the signature algorithm name.
	 * 
	 * @param digestAlgorithmOID
	 *            Digest algorithm OID representation.
	 * @param signatureAlgorithmName
	 *            Encryption algorithm name.
	 * @return
	 * @throws NoSuchAlgorithmException
	 *             If the algorithm was not found.
	 */
	public static String getDigestWithSignatureAlgorithmName(String digestAlgorithmOID, String signatureAlgorithmName) throws NoSuchAlgorithmException {
		String digestAlgorithmName = null;

		// The digest names here drop the hyphen to build JCA signature names: the SHA-256 OID with
		// "RSA" gives "SHA256withRSA". Unlike the other lookups, an unknown OID or null throws
		// instead of passing through.
		if (DIGEST_MD5.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "MD5";
		} else if (DIGEST_SHA1.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "SHA1";
		} else if (DIGEST_SHA224.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "SHA224";
		} else if (DIGEST_SHA256.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "SHA256";
		} else if (DIGEST_SHA384.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "SHA384";
		} else if (DIGEST_SHA512.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "SHA512";
		} else if (DIGEST_RIPE128.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "RIPEMD128";
		} else if (DIGEST_RIPE160.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "RIPEMD160";
		} else if (DIGEST_RIPE256.equals(digestAlgorithmOID)) {
			digestAlgorithmName = "RIPEMD256";
		} else {
			throw new NoSuchAlgorithmException("Invalid digest algorithm.");
		}
		// signatureAlgorithmName is appended without any check.
		return digestAlgorithmName + "with" + signatureAlgorithmName;
	}

}
