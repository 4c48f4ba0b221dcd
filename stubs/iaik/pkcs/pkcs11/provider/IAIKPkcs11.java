/*
 * Stand-in for IAIK's PKCS#11 provider (commercial, served by no registry),
 * on the served IAIK PKCS#11 wrapper and the JDK's SunPKCS11.
 */
package iaik.pkcs.pkcs11.provider;

import iaik.pkcs.pkcs11.Module;
import iaik.pkcs.pkcs11.Slot;
import iaik.pkcs.pkcs11.TokenException;
import iaik.pkcs.pkcs11.provider.keypairgenerators.PKCS11RSAKeyPairGenerator;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class IAIKPkcs11 extends Provider {

	private static final List<IAIKPkcs11> instances = new ArrayList<IAIKPkcs11>();

	/** Held for the provider's life: the wrapper finalises a module that is collected. */
	private final Module module;

	private final TokenManager tokenManager;

	/**
	 * Loads and initialises the module named by PKCS11_NATIVE_MODULE, on the
	 * first slot that holds a token.
	 */
	public IAIKPkcs11(Properties properties) {
		super("IAIKPKCS11", "1.0", "PKCS#11 provider (stand-in)");
		String library = properties.getProperty("PKCS11_NATIVE_MODULE");
		Slot slot;
		try {
			module = Module.getInstance(library);
			module.initialize(null);
			Slot[] slots = module.getSlotList(true);
			if (slots.length == 0) {
				throw new ProviderException("No token present.");
			}
			slot = slots[0];
		} catch (IOException | TokenException e) {
			throw new ProviderException(e);
		}
		tokenManager = new TokenManager(slot);
		final Provider keyStoreProvider = Security.getProvider("SunPKCS11")
				.configure("--name=IAIKPKCS11\nlibrary=" + library + "\nslot=" + slot.getSlotID());
		put("KeyPairGenerator.RSA", PKCS11RSAKeyPairGenerator.class.getName());
		putService(new Service(this, "KeyStore", "PKCS11KeyStore", "sun.security.pkcs11.P11KeyStore", null, null) {
			@Override
			public Object newInstance(Object parameter) throws NoSuchAlgorithmException {
				return keyStoreProvider.getService("KeyStore", "PKCS11").newInstance(parameter);
			}
		});
		synchronized (instances) {
			instances.add(this);
		}
	}

	/** Returns the provider created in the given place, 1 for the first, or null. */
	public static IAIKPkcs11 getProviderInstance(int index) {
		synchronized (instances) {
			return (index > 0 && index <= instances.size()) ? instances.get(index - 1) : null;
		}
	}

	public TokenManager getTokenManager() {
		return tokenManager;
	}

}
