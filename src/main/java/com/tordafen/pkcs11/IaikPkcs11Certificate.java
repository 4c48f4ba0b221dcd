/*
 * Reads, builds and writes X.509 certificates on a PKCS#11 token through the IAIK wrapper.
 * loadCertificate scans the session's objects one at a time and parses the DER value of the first
 * matching certificate object. storeCertificate writes a certificate as a persistent, non-private
 * token object with label, ID, subject, issuer and serial, so a later loadCertificate with the
 * same label characters and ID finds it. generateCertificate only fills in a certificate structure
 * in memory and does not touch the token.
 */
package com.tordafen.pkcs11;

import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.objects.Attribute;
import iaik.pkcs.pkcs11.objects.ByteArrayAttribute;
import iaik.pkcs.pkcs11.objects.CharArrayAttribute;
import iaik.pkcs.pkcs11.objects.X509PublicKeyCertificate;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionException;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Date;

public class IaikPkcs11Certificate {

	/**
	 * Returns the first certificate object found, whatever its label or ID.
	 */
	public static Certificate loadCertificate(Session session, Provider certificateFactoryProvider) throws CertificateException, TokenException {
		return loadCertificate(session, null, null, certificateFactoryProvider);
	}
	
	/**
	 * With a null label the first certificate wins; otherwise the label must match exactly, and a
	 * non-null id must also match. For example, label "sign" with a null id returns the first
	 * certificate labelled "sign" and skips unlabelled ones. Returns null when nothing matches; a
	 * null provider uses the default X.509 factory lookup.
	 */
	public static Certificate loadCertificate(Session session, char[] label, byte[] id, Provider certificateFactoryProvider) throws CertificateException, TokenException {
		Certificate certificate = null;
		//initiate search over all objects
		session.findObjectsInit(null);
		iaik.pkcs.pkcs11.objects.Object[] foundObjects = session.findObjects(1);
		// search for certificate
		CertificateFactory cf = null;
		if (certificateFactoryProvider == null) {
		    cf = CertificateFactory.getInstance("X.509");
		} else {
		    cf = CertificateFactory.getInstance("X.509", certificateFactoryProvider);
		}	
		while (foundObjects.length > 0) {
			iaik.pkcs.pkcs11.objects.Object foundObject = foundObjects[0];
			if (foundObject instanceof X509PublicKeyCertificate) {
				CharArrayAttribute objectLabel = (CharArrayAttribute) foundObject.getAttributeTable().get(Attribute.LABEL);
				if (label == null) {
					byte[] derCert = ((X509PublicKeyCertificate) foundObject).getValue().getByteArrayValue();
					certificate = cf.generateCertificate(new ByteArrayInputStream(derCert));
					break;
				}	
				if (objectLabel == null || Arrays.equals(objectLabel.getCharArrayValue(), label) == false) {
			  		// The next object is fetched before continue because the loop condition only
			  		// tests the current batch; without this the same object would be examined
			  		// forever.
			  		foundObjects = session.findObjects(1);
			  		continue;
				}
				ByteArrayAttribute certificateId = (ByteArrayAttribute) foundObject.getAttributeTable().get(Attribute.ID);
				if (id == null) {
					byte[] derCert = ((X509PublicKeyCertificate) foundObject).getValue().getByteArrayValue();
					certificate = cf.generateCertificate(new ByteArrayInputStream(derCert));
					break;
				}
				if (certificateId == null || Arrays.equals(certificateId.getByteArrayValue(), id) == false) {
                    foundObjects = session.findObjects(1);
					continue;
				}
				byte[] derCert = ((X509PublicKeyCertificate) foundObject).getValue().getByteArrayValue();
				certificate = cf.generateCertificate(new ByteArrayInputStream(derCert));
				break;
			}	
			// search for the next certificate
			foundObjects = session.findObjects(1);
		}
		//finish the search operation
		session.findObjectsFinal();
		return certificate;
	}

    /**
     * No signature is applied here. The serial bytes are read as a big-endian two's-complement
     * number, so {0x01, 0x00} gives 256 and {(byte) 0x80} gives -128. Extensions are added in
     * array order, and an empty array adds none.
     */
    public static X509Certificate generateCertificate(Name subjectDN, Name issuerDN, Date notBefore, Date notAfter, byte[] serialNumber, PublicKey publicKey, V3Extension[] extensions) throws X509ExtensionException, InvalidKeyException {
        X509Certificate certificate = new X509Certificate();
        // set subject and issuer DN
        certificate.setSubjectDN (subjectDN);
        certificate.setIssuerDN (issuerDN);
        certificate.setValidNotBefore(notBefore);
        certificate.setValidNotAfter(notAfter);
        // set serial number
        certificate.setSerialNumber(new BigInteger(serialNumber));
        // set extension
        for (int i = 0; i < extensions.length; i++) {
            certificate.addExtension(extensions[i]);            
        }
        // set public key
        certificate.setPublicKey(publicKey);
        return certificate;
    }
    
    public static void storeCertificate(Session session, String label, byte[] keyId, X509Certificate cert) throws  TokenException, CertificateEncodingException {
        // toByteArray gives the minimal two's-complement encoding, so serial 128 is stored as
        // {0x00, 0x80}.
        byte[] certSerialNum = cert.getSerialNumber().toByteArray();
        // These casts require the certificate's DNs to be IAIK Name objects.
        byte[] certSubjectDN = ((Name)cert.getSubjectDN()).getEncoded();
        byte[] certIssuerDN = ((Name)cert.getIssuerDN()).getEncoded();
        X509PublicKeyCertificate x509PublicKeyCertificate = new X509PublicKeyCertificate();
        x509PublicKeyCertificate.getToken().setBooleanValue(Boolean.TRUE);
        x509PublicKeyCertificate.getPrivate().setBooleanValue(Boolean.FALSE);
        x509PublicKeyCertificate.getLabel().setCharArrayValue(label.toCharArray());
        x509PublicKeyCertificate.getId().setByteArrayValue(keyId);
        x509PublicKeyCertificate.getSubject().setByteArrayValue(certSubjectDN);
        x509PublicKeyCertificate.getIssuer().setByteArrayValue(certIssuerDN);
        x509PublicKeyCertificate.getSerialNumber().setByteArrayValue(certSerialNum);
        x509PublicKeyCertificate.getValue().setByteArrayValue(cert.getEncoded());
        session.createObject(x509PublicKeyCertificate);
    }


}
