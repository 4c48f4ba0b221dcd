/*
 * Stand-in for IAIK-JCE (commercial, served by no registry): one certificate extension.
 */
package iaik.x509;

public class V3Extension {

	final String objectId;

	final boolean critical;

	final byte[] value;

	/** The value is the DER encoding of the extension's value. */
	public V3Extension(String objectId, boolean critical, byte[] value) {
		this.objectId = objectId;
		this.critical = critical;
		this.value = value.clone();
	}

}
