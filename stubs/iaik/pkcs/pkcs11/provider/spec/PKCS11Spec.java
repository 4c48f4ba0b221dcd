/*
 * Stand-in for IAIK's PKCS#11 provider: the session kinds a spec asks for.
 */
package iaik.pkcs.pkcs11.provider.spec;

public interface PKCS11Spec {

	boolean USE_READ_WRITE_SESSION = true;

	boolean USE_USER_SESSION = true;

}
