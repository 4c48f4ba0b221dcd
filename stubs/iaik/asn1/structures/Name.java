/*
 * Stand-in for IAIK-JCE (commercial, served by no registry): a distinguished name.
 */
package iaik.asn1.structures;

import java.security.Principal;

import javax.security.auth.x500.X500Principal;

public class Name implements Principal {

	private final X500Principal principal;

	/** Makes the name from its RFC 2253 form, such as "CN=Alice,O=Example". */
	public Name(String name) {
		this.principal = new X500Principal(name);
	}

	public String getName() {
		return principal.getName();
	}

	/** Returns the DER encoding of the name. */
	public byte[] getEncoded() {
		return principal.getEncoded();
	}

}
