/*
 * Starts a slot event controller on the test token and checks that it reports a connect for the
 * token that is already present. It then finalises the module and checks that the controller
 * reports a TokenException, is no longer running and no longer counts the token as connected.
 * Latches let the test wait up to 10 seconds for each callback.
 */
package com.tordafen.pkcs11;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.provider.TokenManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.tordafen.pkcs11.provider.IAIKPkcs11Provider;

public class IaikPkcs11SlotEventControllerTest {

	@Test
	public void connectsOnPresentTokenAndStopsOnTokenException() throws Exception {
		TokenManager tokenManager = new IAIKPkcs11Provider(TestToken.MODULE).getProvider().getTokenManager();
		final CountDownLatch connected = new CountDownLatch(1);
		final CountDownLatch failed = new CountDownLatch(1);
		// Only a TokenException releases the failure latch. Any other exception passed in leaves
		// the latch as it is, so the test keeps waiting.
		IaikPkcs11SlotEventController controller = new IaikPkcs11SlotEventController(tokenManager) {
			public void actionTokenConnect() {
				connected.countDown();
			}
			public void actionTokenDisconnect() {
			}
			public void actionTokenException(Exception e) {
				if (e instanceof TokenException) {
					failed.countDown();
				}
			}
		};
		controller.start();
		assertTrue(connected.await(10, TimeUnit.SECONDS));
		assertTrue(controller.tokenIsConnected());

		// this JVM's module is finalised: the next look at the slot fails
		tokenManager.getSession(false).getModule().finalize(null);
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		assertFalse(controller.isRunning());
		assertFalse(controller.tokenIsConnected());
	}

}
