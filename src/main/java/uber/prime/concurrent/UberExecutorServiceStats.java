package uber.prime.concurrent;

/**
 * The figures of an UberExecutorService, as shown over JMX.
 */
public interface UberExecutorServiceStats {

    String getExecutorName();

    /**
     * Tasks waiting in the queue; running tasks are in getActiveCount.
     */
    long getQueueSize();

    long getMaxQueueDepth();

    long getTotalSubmissions();

    long getCompletedTaskCount();

    int getActiveCount();
}
