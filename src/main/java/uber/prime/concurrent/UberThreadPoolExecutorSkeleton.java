package uber.prime.concurrent;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerFacade;
import uber.prime.threads.UberThreadFactory;
import uber.prime.types.UberDuration;

/**
 * Base for ThreadPoolExecutors made with an UberThreadFactory; a task that runs longer than the
 * thread timeout (when above zero) is logged as a warning when it ends.
 */
public abstract class UberThreadPoolExecutorSkeleton extends ThreadPoolExecutor {

    private final UberDuration threadTimeout;
    /**
     * Keyed by the task object; concurrent because several workers start and end tasks at the same
     * time.
     */
    private final Map<Runnable, Long> startTimes = new ConcurrentHashMap<>();

    protected UberThreadPoolExecutorSkeleton(final int corePoolSize, final int maximumPoolSize,
            final long keepAliveTime, final TimeUnit unit, final BlockingQueue<Runnable> workQueue,
            final UberThreadFactory threadFactory, final UberDuration threadTimeout) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        this.threadTimeout = threadTimeout;
    }

    @Override
    protected void beforeExecute(final Thread thread, final Runnable task) {
        super.beforeExecute(thread, task);
        // With a timeout of zero or less no start time is stored, so afterExecute finds none and
        // never warns.
        if (this.threadTimeout.asMilliseconds() > 0) {
            this.startTimes.put(task, System.currentTimeMillis());
        }
    }

    @Override
    protected void afterExecute(final Runnable task, final Throwable t) {
        super.afterExecute(task, t);
        // Removed whenever a task ends, normally or by throwing, so the map holds only tasks
        // running now.
        final Long start = this.startTimes.remove(task);
        if (start != null) {
            // Wall-clock milliseconds; with a 5000 ms timeout, a run of 5200 ms logs a warning and
            // one of exactly 5000 ms does not.
            final long elapsed = System.currentTimeMillis() - start;
            if (elapsed > this.threadTimeout.asMilliseconds()) {
                LoggerFacade.warnf("Task %s ran %d ms, longer than the %d ms timeout.", task, elapsed,
                        this.threadTimeout.asMilliseconds());
            }
        }
    }
}
