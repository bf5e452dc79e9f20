package uber.prime.threads;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.logger.LoggerProvider;

/**
 * A thread body that repeats a unit of work: run() calls execute() again and again until the
 * thread is shut down or interrupted. An exception from execute() is logged and the loop goes on.
 */
public abstract class LongRunningThreadSkeleton extends LoggerProvider implements UberThread {

    private static final AtomicLong SERIAL_NUMBERS = new AtomicLong();

    private final String title;
    /**
     * Each instance gets a distinct number, starting at 1, even when created on several threads at
     * once.
     */
    private final long serialNumber = SERIAL_NUMBERS.incrementAndGet();
    /**
     * This starts as true, and the loop ends by setting it false. A shutdown() before run() makes
     * run() end at once, and so does a second run() unless setRunning(true) is called first.
     */
    private volatile boolean running = true;
    private volatile boolean launched;
    private volatile Thread thread;

    protected LongRunningThreadSkeleton(final String title) {
        this(title, LoggerFacade.getInstance());
    }

    protected LongRunningThreadSkeleton(final String title, final ModernLogger logger) {
        super(logger);
        this.title = title;
    }

    protected LongRunningThreadSkeleton(final Class<?> clazz, final String title) {
        this(title, LoggerFacade.getInstanceByClassName(clazz, title));
    }

    /** One pass of the work; called repeatedly while running. */
    protected abstract void execute() throws Exception;

    @Override
    public void run() {
        // The running thread is recorded so interruptThread() and shutdown(timeout) can reach it.
        this.thread = Thread.currentThread();
        this.launched = true;
        debugf("%s started.", this.title);
        try {
            while (isRunning() && !Thread.currentThread().isInterrupted()) {
                try {
                    execute();
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag ends the loop at the next condition check,
                    // which tests isInterrupted().
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Only Exceptions are caught here. An Error leaves the loop, and the finally
                    // block still runs.
                    errorf(e, "%s: %s", this.title, e.getMessage());
                }
            }
        } finally {
            // Runs on every way out, Errors included. isRunning() then reports the stop, and
            // interruptThread() can no longer reach a thread that goes on to other work.
            setRunning(false);
            this.thread = null;
            debugf("%s stopped.", this.title);
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }

    /** True once run() has begun. */
    public boolean isLaunched() {
        return this.launched;
    }

    /** Interrupts the thread running the loop, without stopping the loop. */
    public void interruptThread() {
        final Thread running = this.thread;
        if (running != null) {
            running.interrupt();
        }
    }

    /** Stops the loop and interrupts the thread running it. */
    public void shutdown() {
        setRunning(false);
        interruptThread();
    }

    /** Stops the loop and waits up to the given milliseconds for the thread to end. */
    public void shutdown(final long timeoutMillis) {
        // The thread is read before shutdown(), because run()'s finally block clears the field
        // once the loop ends.
        final Thread running = this.thread;
        shutdown();
        // Joining the current thread would just wait out the timeout, so a call from inside the
        // loop does not wait. A timeout of 0 waits until the thread ends.
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join(timeoutMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public long getSerialNumber() {
        return this.serialNumber;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( #" + this.serialNumber + ", " + this.title + " )";
    }
}
