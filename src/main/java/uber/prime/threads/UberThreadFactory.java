package uber.prime.threads;

import java.util.concurrent.ThreadFactory;

/**
 * A named ThreadFactory whose threads belong to one thread group.
 */
public interface UberThreadFactory extends ThreadFactory {

    /** A new thread for the runnable with the given name and daemon flag. */
    Thread newThread(Runnable runnable, String name, boolean daemon);
}
