package com.caldanix.gsa.common.services.executor;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ClassUtil;

/**
 * Runs short pieces of work submitted by other services on a pool of daemon threads.
 */
public class ExecutorService extends PlatformService<ExecutorServiceConfig, ExecutorServiceApi> {

    private final class ExecutorServiceApiImpl extends PlatformServiceApiSkeleton implements ExecutorServiceApi {

        @Override
        public void submitThread(final ThreadId threadId, final ShortRunningThread thread) {
            ExecutorService.this.submitThread(threadId, thread);
        }
    }

    /**
     * Counts from 0 and is incremented before use, so the first thread is "executor-service-1".
     * Numbers keep rising as the cached pool retires and creates threads.
     */
    private final AtomicLong threadNumber = new AtomicLong();

    private volatile java.util.concurrent.ExecutorService pool;

    private volatile ExecutorServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public ExecutorService(final ExecutorServiceConfig config) {
        super(config);
    }

    @Override
    public ExecutorServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // A cached pool starts threads on demand, reuses idle ones, and has no upper limit on
        // their number.
        this.pool = Executors.newCachedThreadPool(r -> {
            final Thread thread = new Thread(r, "executor-service-" + this.threadNumber.incrementAndGet());
            // Daemon threads do not keep the JVM running when shutdown is never reached.
            thread.setDaemon(true);
            return thread;
        });
        // The API is published after the pool exists, so callers holding the API find a pool.
        this.api = new ExecutorServiceApiImpl();
    }

    @Override
    public void shutdown() {
        final java.util.concurrent.ExecutorService running = this.pool;
        if (running != null) {
            // Stops accepting work, gives running work up to 5 seconds, then interrupts it.
            running.shutdown();
            try {
                if (!running.awaitTermination(5, TimeUnit.SECONDS)) {
                    running.shutdownNow();
                }
            } catch (final InterruptedException e) {
                running.shutdownNow();
                // Restores the interrupt flag so the thread calling shutdown still sees it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        }
        super.shutdown();
    }

    void submitThread(final ExecutorServiceApi.ThreadId threadId, final ShortRunningThread thread) {
        // The id is used only in this log line. A null thread throws here.
        debugf("Submitting %s as #%s", thread.getTitle(), threadId.toDisplayable());
        // Before init the pool is null. After shutdown, the pool rejects new work with a
        // RejectedExecutionException.
        this.pool.execute(thread);
    }
}
