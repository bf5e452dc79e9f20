package uber.prime.utils;

/**
 * Tells whether the program runs under a continuous integration build.
 */
public final class ContinuousIntegrationUtils {

    private ContinuousIntegrationUtils() {
    }

    /** True when the CI environment variable (set by CI services) is "true" or "1". */
    public static boolean isInsideContinuousIntegration() {
        final String ci = System.getenv("CI");
        // Case is ignored only for "true". An unset variable is null, fails both tests and answers
        // false.
        return "true".equalsIgnoreCase(ci) || "1".equals(ci);
    }
}
