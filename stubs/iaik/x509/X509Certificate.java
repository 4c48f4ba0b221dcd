/*
 * Stand-in for IAIK-JCE (commercial, served by no registry): an X.509 certificate
 * made from its fields and signed, with the DER work handed on to BouncyCastle.
 */
package iaik.x509;

import iaik.asn1.structures.Name;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class X509Certificate {

	private Name subjectDN;

	private Name issuerDN;

	private Date notBefore;

	private Date notAfter;

	private BigInteger serialNumber;

	private SubjectPublicKeyInfo publicKeyInfo;

	private final Map<String, V3Extension> extensions = new LinkedHashMap<String, V3Extension>();

	private byte[] encoded;

	public void setSubjectDN(Name subjectDN) {
		this.subjectDN = subjectDN;
	}

	public void setIssuerDN(Name issuerDN) {
		this.issuerDN = issuerDN;
	}

	public void setValidNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public void setValidNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void addExtension(V3Extension extension) throws X509ExtensionException {
		if (extensions.containsKey(extension.objectId)) {
			throw new X509ExtensionException("Extension " + extension.objectId + " already set.");
		}
		extensions.put(extension.objectId, extension);
	}

	public void setPublicKey(PublicKey publicKey) throws InvalidKeyException {
		if (publicKey.getEncoded() == null || !"X.509".equals(publicKey.getFormat())) {
			throw new InvalidKeyException("The public key has no X.509 encoding.");
		}
		this.publicKeyInfo = SubjectPublicKeyInfo.getInstance(publicKey.getEncoded());
	}

	public BigInteger getSerialNumber() {
		return serialNumber;
	}

	public Principal getSubjectDN() {
		return subjectDN;
	}

	public Principal getIssuerDN() {
		return issuerDN;
	}

	/** Builds the certificate from its fields and signs it with the issuer's key. */
	public void sign(String signatureAlgorithm, PrivateKey issuerKey) throws CertificateException {
		try {
			X509v3CertificateBuilder builder = new X509v3CertificateBuilder(X500Name.getInstance(issuerDN.getEncoded()),
					serialNumber, notBefore, notAfter, X500Name.getInstance(subjectDN.getEncoded()), publicKeyInfo);
			for (V3Extension extension : extensions.values()) {
				builder.addExtension(new ASN1ObjectIdentifier(extension.objectId), extension.critical, extension.value);
			}
			encoded = builder.build(new JcaContentSignerBuilder(signatureAlgorithm).build(issuerKey)).getEncoded();
		} catch (Exception e) {
			throw new CertificateException("Signing failed: " + e.getMessage(), e);
		}
	}

	/** Returns the DER encoding of the signed certificate. */
	public byte[] getEncoded() throws CertificateEncodingException {
		if (encoded == null) {
			throw new CertificateEncodingException("The certificate is not signed.");
		}
		return encoded.clone();
	}

}
