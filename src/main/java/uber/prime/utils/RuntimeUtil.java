package uber.prime.utils;

/**
 * JVM runtime helpers.
 */
public final class RuntimeUtil {

    private RuntimeUtil() {
    }

    /** Runs the task on its own thread when the JVM shuts down. */
    public static void addShutdownHook(final Runnable hook) {
        // A Thread is registered as is and keeps its own name. Any other Runnable runs on a new
        // thread named "shutdown-hook".
        final Thread thread = hook instanceof Thread ? (Thread) hook : new Thread(hook, "shutdown-hook");
        Runtime.getRuntime().addShutdownHook(thread);
    }
}
