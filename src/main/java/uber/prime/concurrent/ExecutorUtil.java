package uber.prime.concurrent;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.UberThreadFactory;
import uber.prime.threads.UberThreadFactoryImpl;
import uber.prime.types.UberDuration;

/**
 * Factories for the framework's named executors, which count their submissions and remember
 * their deepest queue.
 */
public final class ExecutorUtil {

    private ExecutorUtil() {
    }

    /** One worker thread, unbounded queue. */
    public static UberExecutorService newSingleThreadExecutor(final String name) {
        return newSingleThreadExecutor(name, UberThreadFactoryImpl.newInstance(name));
    }

    /** One worker thread from the given factory, unbounded queue. */
    public static UberExecutorService newSingleThreadExecutor(final String name, final UberThreadFactory factory) {
        // Core and maximum are both 1 with an unbounded queue, so submissions are not rejected
        // while the executor runs and run one at a time in order.
        return new UberExecutorService(name, new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), factory));
    }

    /** One worker thread named threadName, in the thread group of the given name; unbounded queue. */
    public static UberExecutorService newSingleThreadExecutor(final String name, final String threadName,
            final String threadGroupName) {
        return newSingleThreadExecutor(name, UberThreadFactoryImpl.newInstance(threadName, threadGroupName));
    }

    /** One worker thread; at most maxQueueEntries tasks wait, further submissions are rejected. */
    public static UberExecutorService newSingleThreadExecutor(final String name, final int maxQueueEntries) {
        // Once the queue is full and the single thread busy, the pool's default handler throws
        // RejectedExecutionException. maxQueueEntries below 1 makes ArrayBlockingQueue throw
        // IllegalArgumentException.
        return new UberExecutorService(name, new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(maxQueueEntries), UberThreadFactoryImpl.newInstance(name)));
    }

    /** Runs on the given pool, which the caller has set up (e.g. with one thread). */
    public static UberExecutorService newSingleThreadExecutor(final String name, final ThreadPoolExecutor pool) {
        // The pool is wrapped as given; its size, queue and rejection rule are the caller's.
        return new UberExecutorService(name, pool);
    }

    /** A fixed number of worker threads, unbounded queue. */
    public static UberExecutorService newFixedThreadPoolExecutor(final String name, final int threads) {
        return newFixedThreadPoolExecutor(name, UberThreadFactoryImpl.newInstance(name), threads);
    }

    /** A fixed number of worker threads from the given factory, unbounded queue. */
    public static UberExecutorService newFixedThreadPoolExecutor(final String name, final UberThreadFactory factory,
            final int threads) {
        // threads below 1 makes ThreadPoolExecutor throw IllegalArgumentException.
        return new UberExecutorService(name, new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), factory));
    }

    /**
     * A named ExecutorService over a ThreadPoolExecutor that counts submissions and records the
     * deepest its queue has been.
     */
    public static final class UberExecutorService extends AbstractExecutorService {

        private final String name;
        private final ThreadPoolExecutor pool;
        private final AtomicLong totalSubmissions = new AtomicLong();
        private final AtomicLong maxQueueDepth = new AtomicLong();

        UberExecutorService(final String name, final ThreadPoolExecutor pool) {
            this.name = name;
            this.pool = pool;
        }

        @Override
        public void execute(final Runnable command) {
            // Counted before the hand-off, so a rejected task still counts as a submission.
            this.totalSubmissions.incrementAndGet();
            this.pool.execute(command);
            // Sampled after the hand-off, so a task that had to wait is included; a worker may
            // already have taken it, so the figure can be one low.
            this.maxQueueDepth.accumulateAndGet(this.pool.getQueue().size(), Math::max);
        }

        /** Waits until all submitted work has finished or the time is up; the executor stays open. */
        public void drain(final long timeout, final TimeUnit unit) {
            // nanoTime does not jump with clock changes; 2 seconds gives end = now + 2,000,000,000
            // ns.
            final long end = System.nanoTime() + unit.toNanos(timeout);
            // Polled every 10 ms; the pool is not shut down, so new work may still arrive while
            // waiting.
            while (System.nanoTime() < end
                    && (!this.pool.getQueue().isEmpty() || this.pool.getActiveCount() > 0)) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and stops waiting so the caller can see the
                    // interrupt.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        public boolean awaitTermination(final UberDuration duration) throws InterruptedException {
            return awaitTermination(duration.getDuration(), duration.getTimeunit());
        }

        @Override
        public boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
            return this.pool.awaitTermination(timeout, unit);
        }

        @Override
        public void shutdown() {
            this.pool.shutdown();
        }

        @Override
        public List<Runnable> shutdownNow() {
            return this.pool.shutdownNow();
        }

        @Override
        public boolean isShutdown() {
            return this.pool.isShutdown();
        }

        @Override
        public boolean isTerminated() {
            return this.pool.isTerminated();
        }

        /** The number of tasks waiting in the queue. */
        public long getSize() {
            // Waiting tasks only; running ones are counted by getActiveCount.
            return this.pool.getQueue().size();
        }

        /** The number of tasks running now. */
        public int getActiveCount() {
            return this.pool.getActiveCount();
        }

        /**
         * Every execute call, including submit and invokeAll calls, which route through execute,
         * and rejected tasks.
         */
        public long getTotalSubmissions() {
            return this.totalSubmissions.get();
        }

        public long getCompletedTaskCount() {
            return this.pool.getCompletedTaskCount();
        }

        /** The deepest the queue has been. */
        public long getExecutorMaxQueueDepth() {
            return this.maxQueueDepth.get();
        }

        /**
         * Package-private: the live queue is reachable only from this package.
         */
        BlockingQueue<Runnable> getQueue() {
            return this.pool.getQueue();
        }

        public String getName() {
            return this.name;
        }

        @Override
        public String toString() {
            return "UberExecutorService(" + this.name + ")";
        }
    }
}
