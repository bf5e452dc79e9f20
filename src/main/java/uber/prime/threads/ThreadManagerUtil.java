package uber.prime.threads;

import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.logger.LoggerFacade;

/**
 * Creates the framework's threads (not started) and, when asked, ends the JVM on an
 * OutOfMemoryError in any of them.
 */
public final class ThreadManagerUtil {

    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * volatile because every guarded thread reads it, while another thread may set it.
     */
    private static volatile boolean exitOnMemoryException;

    private ThreadManagerUtil() {
    }

    /** When true, an OutOfMemoryError in a framework thread ends the JVM. */
    public static void setExitOnMemoryException(final boolean exit) {
        exitOnMemoryException = exit;
    }

    public static Thread newInstance(final Runnable runnable) {
        return newInstance(runnable, nameOf(runnable), false);
    }

    public static Thread newInstance(final Runnable runnable, final String name) {
        return newInstance(runnable, name, false);
    }

    public static Thread newInstance(final Runnable runnable, final boolean daemon) {
        return newInstance(runnable, nameOf(runnable), daemon);
    }

    public static Thread newInstance(final Runnable runnable, final String name, final boolean daemon) {
        // The thread is only created; the caller starts it.
        final Thread thread = new Thread(guard(runnable), name);
        thread.setDaemon(daemon);
        return thread;
    }

    public static Thread newInstance(final UberThreadFactory factory, final Runnable runnable) {
        return factory.newThread(runnable);
    }

    public static Thread newInstance(final UberThreadFactory factory, final Runnable runnable, final String name,
            final boolean daemon) {
        return factory.newThread(runnable, name, daemon);
    }

    private static String nameOf(final Runnable runnable) {
        if (runnable instanceof UberThread) {
            return ((UberThread) runnable).getTitle();
        }
        // A shared counter, so runnables that are not UberThreads get uber-thread-1,
        // uber-thread-2, and so on across all calls.
        return "uber-thread-" + COUNT.incrementAndGet();
    }

    /** Wraps the runnable so that an OutOfMemoryError ends the JVM when so configured. */
    static Runnable guard(final Runnable runnable) {
        return () -> {
            try {
                runnable.run();
            } catch (OutOfMemoryError e) {
                if (exitOnMemoryException) {
                    LoggerFacade.fatalf(e, "Out of memory in thread %s; exiting.", Thread.currentThread().getName());
                    // halt ends the JVM at once with status 1, without running shutdown hooks.
                    Runtime.getRuntime().halt(1);
                }
                // When exiting is not configured, or after logging, the error is rethrown so the
                // thread still ends with it.
                throw e;
            }
        };
    }
}
