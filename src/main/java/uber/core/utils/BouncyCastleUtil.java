package uber.core.utils;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Registers the Bouncy Castle security provider.
 */
public final class BouncyCastleUtil {

    private BouncyCastleUtil() {
    }

    /** Adds the Bouncy Castle provider to the JVM once; later calls do nothing. */
    public static synchronized void addBouncyCastle() {
        // The check and add sit under one lock so concurrent callers cannot both add. The provider
        // goes to the end of the list, at lowest priority.
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }
}
