/*
 * Resolves a PKCS#11 native module from a path or a bare file name searched along
 * java.library.path, wraps it in an IAIK provider, and registers that provider with the JCA
 * Security list. The constructor does all the loading, getKeyStoreInstance and getProvider expose
 * that same provider, and destroy unregisters it by name, so destroy belongs last.
 */
package com.tordafen.pkcs11.provider;

import iaik.pkcs.pkcs11.provider.IAIKPkcs11;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.util.Properties;

/**
 * Utility Class that manages Pkcs11 Library loading.
 *
 */
public class IAIKPkcs11Provider {

    /**
     * Instance of the PKCS#11 provider.
     */
    private IAIKPkcs11 provider = null;
    
    /**
     * Library name.
     */
    private String libraryName = null;

    /**
     * Initializes paths list from a property.
     *
     * @param propname
     * @return
     */
    private static String[] initializePath(String propname) {
        String ldpath = System.getProperty(propname, "");
        String ps = File.pathSeparator;
        int ldlen = ldpath.length();
        int i, j, n;
        // The first pass only counts separators so the array can be sized: k separators give k + 1
        // entries, and an unset property gives one entry.
        i = ldpath.indexOf(ps);
        n = 0;
        while (i >= 0) {
            n++;
            i = ldpath.indexOf(ps, i + 1);
        }

        String[] paths = new String[n + 1];
        n = i = 0;
        j = ldpath.indexOf(ps);
        while (j >= 0) {
            // With ':' as separator, "/a::/b" gives ["/a", ".", "/b"]. An empty segment between
            // separators, or before a leading one, becomes the current directory ".".
            if (j - i > 0) {
                paths[n++] = ldpath.substring(i, j);
            } else if (j - i == 0) {
                paths[n++] = ".";
            }
            i = j + 1;
            j = ldpath.indexOf(ps, i);
        }
        // The text after the last separator is stored as is, so a trailing separator leaves an
        // empty final entry rather than ".".
        paths[n] = ldpath.substring(i, ldlen);
        return paths;
    }

    /**
     * Constructor: Loads the PKCS#11 library by its name on the system.
     *
     * @param pkcs11Library
     * @throws FileNotFoundException
     */
    public IAIKPkcs11Provider(String pkcs11Library) throws FileNotFoundException {
        String libraryPathName = null;

        // An existing path is used unchanged; otherwise only the last name component is kept and
        // searched for.
        File libraryFile = new File(pkcs11Library);
        if (!libraryFile.exists()) {
            // Library is not a path.
            pkcs11Library = libraryFile.getName();
            String[] javaLibraryPaths = initializePath("java.library.path");
            File file = null;

            // Directories are tried in property order, and the first one holding the file wins.
            for (int i = 0; i < javaLibraryPaths.length; i++) {
                file = new File(javaLibraryPaths[i], pkcs11Library);
                if (file.exists()) {
                    libraryPathName = javaLibraryPaths[i] + File.separator + pkcs11Library;
                    break;
                }
            }
            if (libraryPathName == null) {
                throw new FileNotFoundException(pkcs11Library + " not found.");
            }
        } else {
            libraryPathName = pkcs11Library;
        }
        // If an instance already exists it is reused, the resolved path is ignored and libraryName
        // stays null, so getLibraryName then returns null.
        if ((provider = IAIKPkcs11.getProviderInstance(1)) == null) {
            Properties properties = new Properties();
            properties.setProperty("PKCS11_NATIVE_MODULE", libraryPathName);
            provider = new IAIKPkcs11(properties);
            libraryName = pkcs11Library;
        }
        // Registration is skipped when a provider of that name is already installed, so repeated
        // construction adds no duplicate.
        if (Security.getProvider(provider.getName()) == null) {
            Security.addProvider(provider);
        }
    }

    /**
     * Returns Pkcs11 Keystore Instance.
     *
     * @return
     * @throws KeyStoreException
     * @throws NoSuchProviderException
     */
    public KeyStore getKeyStoreInstance() throws KeyStoreException, NoSuchProviderException {
        return KeyStore.getInstance("PKCS11KeyStore", provider);
    }

    /**
     * Returns the Pkcs11 provider.
     *
     * @return
     */
    public IAIKPkcs11 getProvider() {
        return provider;
    }

    /**
     * Return the name of the library that must be loaded.
     *
     * @return
     */
    public String getLibraryName() {
        return libraryName;
    }

    /**
     * Removes the provider from the registered security providers.
     */
    public void destroy() {
        try {
            // Removal is by name; failures are printed, not rethrown.
            Security.removeProvider(provider.getName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    
    /**
     * Utility Code.
     * @param args
     */
    public static void main(String[] args) {
    	IAIKPkcs11Provider pkcs11 = null;
        try {
        	// Two arguments are required, although only the first, the library path or name, is
        	// read.
        	if (args.length < 2) {
        		System.out.println("Invalid parameters.");
        		return;
        	}
            pkcs11 = new IAIKPkcs11Provider(args[0]);
            pkcs11 = new IAIKPkcs11Provider(args[0]);
        	
        	pkcs11.getProvider().getTokenManager().getSession(true);
        
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            // The finally block unregisters the provider even when opening the session throws.
            if (pkcs11 != null) {
                pkcs11.destroy();
            }
        }
    }
    
}
