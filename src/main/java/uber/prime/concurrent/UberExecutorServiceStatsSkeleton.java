package uber.prime.concurrent;

/**
 * Base for MXBeans that show the figures of an UberExecutorService.
 */
public abstract class UberExecutorServiceStatsSkeleton implements UberExecutorServiceStats {

    /**
     * Every figure is read live from this executor at each call; nothing is cached.
     */
    private final ExecutorUtil.UberExecutorService executor;

    protected UberExecutorServiceStatsSkeleton(final ExecutorUtil.UberExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public String getExecutorName() {
        return this.executor.getName();
    }

    @Override
    public long getQueueSize() {
        // getSize counts only tasks waiting in the queue, not running ones.
        return this.executor.getSize();
    }

    @Override
    public long getMaxQueueDepth() {
        return this.executor.getExecutorMaxQueueDepth();
    }

    @Override
    public long getTotalSubmissions() {
        return this.executor.getTotalSubmissions();
    }

    @Override
    public long getCompletedTaskCount() {
        return this.executor.getCompletedTaskCount();
    }

    @Override
    public int getActiveCount() {
        return this.executor.getActiveCount();
    }
}
