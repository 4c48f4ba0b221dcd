/*
 * Stand-in for IAIK's PKCS#11 provider: the token of one slot.
 */
package iaik.pkcs.pkcs11.provider;

import iaik.pkcs.pkcs11.Session;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;

public class TokenManager {

	/** How often waitForSlotEvent looks at the slot, in milliseconds. */
	private static final long POLL_INTERVAL = 200;

	private final Slot slot;

	TokenManager(Slot slot) {
		this.slot = slot;
	}

	/** Opens a serial session on the token, read-write or read-only. */
	public Session getSession(boolean readWrite) throws TokenException {
		return slot.getToken().openSession(true, readWrite, null, null);
	}

	public boolean isTokenPresent() throws TokenException {
		return slot.getSlotInfo().isTokenPresent();
	}

	/** Returns once a token is inserted or removed: the slot is polled. */
	public void waitForSlotEvent() throws TokenException {
		boolean present = isTokenPresent();
		while (present == isTokenPresent()) {
			try {
				Thread.sleep(POLL_INTERVAL);
			} catch (InterruptedException e) {
				throw new TokenException(e);
			}
		}
	}

}
