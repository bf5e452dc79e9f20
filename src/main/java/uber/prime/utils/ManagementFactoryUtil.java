package uber.prime.utils;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

/**
 * Access to the JVM's management beans.
 */
public final class ManagementFactoryUtil {

    private ManagementFactoryUtil() {
    }

    /**
     * One JVM-wide bean, shared by every caller.
     */
    public static RuntimeMXBean getRuntimeMXBean() {
        return ManagementFactory.getRuntimeMXBean();
    }
}
