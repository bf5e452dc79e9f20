package uber.prime.threads;

import java.util.Calendar;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;

/**
 * A thread body that does one job: run() calls execute() once; an exception ends the job and is
 * handed to reportThreadDied. Subclasses log through the inherited logger methods.
 */
public abstract class ShortRunningThread extends LoggerProvider implements UberThread {

    private final String title;
    private volatile Calendar startDate;

    protected ShortRunningThread() {
        // The same default title is used by every instance made without a title.
        this(LoggerFacade.getInstance(), "short-running-thread");
    }

    protected ShortRunningThread(final String title) {
        this(LoggerFacade.getInstance(), title);
    }

    protected ShortRunningThread(final ModernLogger logger) {
        this(logger, "short-running-thread");
    }

    protected ShortRunningThread(final Class<?> clazz, final String title) {
        this(LoggerFacade.getInstanceByClassName(clazz, title), title);
    }

    protected ShortRunningThread(final ModernLogger logger, final String title) {
        super(logger);
        this.title = title;
    }

    /** The job. */
    protected abstract void execute() throws Exception;

    /**
     * run() is final, so every subclass gets the start date and the failure report around
     * execute().
     */
    @Override
    public final void run() {
        // The start date is set before execute(), so it exists even when the job fails. The field
        // is volatile so other threads see it.
        this.startDate = Calendar.getInstance();
        try {
            execute();
        } catch (Exception e) {
            reportThreadDied(e);
        }
    }

    /** Called with the exception that ended execute(); logs it. */
    /**
     * Asks the thread to stop early. A short-running thread ends on its own when its work is done, so by default
     * there is nothing to do; threads that wait or loop override this to wake up and leave.
     */
    public void stop() {
        // ends on its own
    }

    /**
     * Subclasses may override this to react to the failure. The default logs the exception with
     * the title.
     */
    protected void reportThreadDied(final Exception e) {
        errorf(e, "Thread %s died: %s", this.title, e.getMessage());
    }

    /** When run() began; null before that. */
    public Calendar getStartDate() {
        return this.startDate;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + this.title + ")";
    }
}
