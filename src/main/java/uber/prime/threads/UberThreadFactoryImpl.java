package uber.prime.threads;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UberThreadFactory: threads named after the factory and a counter, in the factory's thread group.
 */
public final class UberThreadFactoryImpl implements UberThreadFactory {

    private final String name;
    private final ThreadGroup group;
    private final AtomicInteger count = new AtomicInteger();

    private UberThreadFactoryImpl(final String name, final String groupName) {
        this.name = name;
        // Each factory makes a ThreadGroup of its own, even when two factories share a group name.
        this.group = new ThreadGroup(groupName);
    }

    public static UberThreadFactory newInstance(final String name) {
        return new UberThreadFactoryImpl(name, name);
    }

    public static UberThreadFactory newInstance(final String name, final String groupName) {
        return new UberThreadFactoryImpl(name, groupName);
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        // Threads are named after the factory and a counter, e.g. "io-1", "io-2", and are not
        // daemons.
        return newThread(runnable, this.name + "-" + this.count.incrementAndGet(), false);
    }

    @Override
    public Thread newThread(final Runnable runnable, final String threadName, final boolean daemon) {
        // Wrapped in the same OutOfMemoryError guard as ThreadManagerUtil's threads; the thread is
        // not started here.
        final Thread thread = new Thread(this.group, ThreadManagerUtil.guard(runnable), threadName);
        thread.setDaemon(daemon);
        return thread;
    }

    @Override
    public String toString() {
        return "UberThreadFactoryImpl(" + this.name + ")";
    }
}
