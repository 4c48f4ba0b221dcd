/*
 * Stand-in for IAIK-JCE (commercial, served by no registry).
 */
package iaik.x509;

public class X509ExtensionException extends Exception {

	public X509ExtensionException(String message) {
		super(message);
	}

}
