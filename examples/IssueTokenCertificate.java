import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs11.Session;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;

import java.math.BigInteger;
import java.security.KeyPair;
import java.util.Date;

import org.bouncycastle.asn1.x509.KeyUsage;

import com.tordafen.pkcs11.IaikPkcs11Certificate;
import com.tordafen.pkcs11.IaikPkcs11Key;
import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;
import com.tordafen.pkcs12.Pkcs12AppletUtil;

/**
 * What the applet does: a CA from a PKCS#12 file issues a certificate for a
 * key pair generated on the token, and the certificate is stored beside it.
 * Arguments: PKCS#12 file, its password, PKCS#11 module, user PIN, subject.
 */
public class IssueTokenCertificate {

	public static void main(String[] args) throws Exception {
		Pkcs12AppletUtil.PrivateKeyAndCertificatePair ca = Pkcs12AppletUtil.loadFromPkcs12File(args[0], args[1].toCharArray());
		IAIKPkcs11Provider pkcs11 = new IAIKPkcs11Provider(args[2]);
		Session session = pkcs11.getProvider().getTokenManager().getSession(true);
		session.login(Session.UserType.USER, args[3].toCharArray());

		char[] label = "signer".toCharArray();
		// The same id ties the key pair to its certificate on the token and is also passed as the
		// certificate's serial. toByteArray gives the shortest big-endian two's-complement bytes,
		// so 1000 ms would give { 0x03, (byte) 0xE8 }.
		byte[] id = BigInteger.valueOf(System.currentTimeMillis()).toByteArray();
		// { 1, 0, 1 } is the public exponent 65537 in big-endian bytes.
		KeyPair keyPair = IaikPkcs11Key.generateRSAKeyPair(pkcs11.getProvider(), 2048, new byte[] { 1, 0, 1 }, label, id);

		Date now = new Date();
		V3Extension keyUsage = new V3Extension("2.5.29.15", true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation).getEncoded());
		// Validity is 365 days. The L suffix keeps 365 * 86400000 = 31,536,000,000 ms in long,
		// since it is far past Integer.MAX_VALUE.
		X509Certificate certificate = IaikPkcs11Certificate.generateCertificate(new Name(args[4]),
				new Name(ca.getCertificate().getSubjectX500Principal().getName()), now, new Date(now.getTime() + 365L * 86400000L),
				id, keyPair.getPublic(), new V3Extension[] { keyUsage });
		certificate.sign("SHA256withRSA", ca.getPrivateKey());
		// The label is stored from a String but loaded back from the same chars.
		IaikPkcs11Certificate.storeCertificate(session, new String(label), id, certificate);

		System.out.println(IaikPkcs11Certificate.loadCertificate(session, label, id, null));
		session.closeSession();
		pkcs11.destroy();
	}

}
