package uber.prime.utils;

import java.util.concurrent.TimeUnit;

import uber.prime.types.UberDuration;

/**
 * Sleeping and joining threads. The plain forms restore the interrupt flag instead of throwing.
 */
public final class ThreadUtil {

    private ThreadUtil() {
    }

    /** Sleeps; an interrupt ends the sleep early and sets the interrupt flag again. */
    public static void sleep(final long milliseconds) {
        try {
            sleepWithException(milliseconds);
        } catch (InterruptedException e) {
            // Restoring the flag lets callers see the interrupt. While the flag stays set, each
            // further sleep returns at once.
            Thread.currentThread().interrupt();
        }
    }

    public static void sleep(final UberDuration duration) {
        sleep(duration.asMilliseconds());
    }

    /** Sleeps; an interrupt is thrown to the caller. */
    public static void sleepWithException(final long milliseconds) throws InterruptedException {
        // Zero or a negative value skips the sleep; Thread.sleep would reject a negative value.
        if (milliseconds > 0) {
            Thread.sleep(milliseconds);
        }
    }

    public static void sleepWithException(final UberDuration duration) throws InterruptedException {
        sleepWithException(duration.asMilliseconds());
    }

    /** Waits for the thread to end (null is ignored); answers true when it has ended. */
    public static boolean join(final Thread thread) {
        return join(thread, 0L);
    }

    /** Waits at most milliseconds (0 = for ever) for the thread to end; answers true when it has ended. */
    public static boolean join(final Thread thread, final long milliseconds) {
        // Joining the current thread would wait on itself for ever, so this answers false. A null
        // thread answers true, since there is nothing to wait for.
        if (thread == null || thread == Thread.currentThread()) {
            return thread == null;
        }
        try {
            thread.join(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return !thread.isAlive();
    }

    public static boolean join(final Thread thread, final UberDuration timeout) {
        return join(thread, timeout.getDuration(), timeout.getTimeunit());
    }

    public static boolean join(final Thread thread, final long timeout, final TimeUnit unit) {
        // A positive timeout under one millisecond (e.g. 500 microseconds) would truncate to 0,
        // which means wait for ever. It is raised to 1 instead.
        return join(thread, timeout > 0 ? Math.max(1L, unit.toMillis(timeout)) : unit.toMillis(timeout));
    }
}
