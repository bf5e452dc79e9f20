package com.caldanix.common.activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.logger.ModernLogger;

/**
 * Runs submitted activities one at a time, in the order they were submitted, on a thread of its
 * own. A failing activity is logged and does not stop the ones after it.
 */
public class ActivityManager {

    /** How long shutdown waits for the running activity to finish, in seconds. */
    private static final long SHUTDOWN_WAIT_SECONDS = 5;

    /**
     * Shared by all managers, so thread numbers never repeat across the process, not just within
     * one manager.
     */
    private static final AtomicInteger COUNT = new AtomicInteger();

    private final String name;

    private final ModernLogger logger;

    private final ExecutorService executor;

    /**
     * @param name names the thread, for logs
     * @param logger where failing activities are reported
     */
    public ActivityManager(final String name, final ModernLogger logger) {
        this.name = name;
        this.logger = logger;
        final ThreadFactory factory = runnable -> {
            final Thread thread = new Thread(runnable, "Activity Manager [" + name + "] #" + COUNT.incrementAndGet());
            // A daemon thread, so a manager that is never shut down does not keep the JVM from
            // exiting.
            thread.setDaemon(true);
            return thread;
        };
        // The single worker thread is what keeps activities one at a time and in submission order;
        // a pool would break both.
        this.executor = Executors.newSingleThreadExecutor(factory);
    }

    /** Queues the activity; after shutdown the activity is dropped with a warning. */
    public void submit(final Activity activity) {
        try {
            this.executor.execute(() -> run(activity));
        } catch (final RejectedExecutionException e) {
            this.logger.warnf("Activity manager %s is shut down; activity %s dropped.", this.name, activity);
        }
    }

    /** Stops taking activities, drops the queued ones and waits briefly for the running one. */
    public void shutdown() {
        // This interrupts the running activity and removes the queued ones; the removed list is
        // discarded here.
        this.executor.shutdownNow();
        try {
            this.executor.awaitTermination(SHUTDOWN_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (final InterruptedException e) {
            // Keep the caller's interrupt status, since the wait is given up.
            Thread.currentThread().interrupt();
        }
    }

    private void run(final Activity activity) {
        try {
            activity.doActivity();
        } catch (final RuntimeException e) {
            this.logger.errorf(e, "Activity %s failed in activity manager %s", activity, this.name);
        }
    }

    @Override
    public String toString() {
        return "ActivityManager( name=" + this.name + " )";
    }
}
