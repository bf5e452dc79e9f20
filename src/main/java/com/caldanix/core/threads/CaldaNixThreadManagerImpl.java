package com.caldanix.core.threads;

import java.util.ArrayList;
import java.util.List;

import uber.prime.threads.UberThread;

/**
 * Thread manager that keeps the threads of one owner in their own thread group.
 */
public final class CaldaNixThreadManagerImpl implements CaldaNixThreadManager {

    private final ThreadGroup group;

    private final List<Thread> threads = new ArrayList<>();

    private CaldaNixThreadManagerImpl(final String ownerName) {
        this.group = new ThreadGroup("[" + ownerName + "]");
    }

    /** A manager for the owner (e.g. an EGM id), whose name labels its thread group. */
    public static CaldaNixThreadManager newInstance(final String ownerName) {
        return new CaldaNixThreadManagerImpl(ownerName == null ? "" : ownerName);
    }

    @Override
    public synchronized Thread newInstance(final UberThread target, final String name, final boolean daemon) {
        if (target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
        final Thread thread = new Thread(this.group, target, name == null ? target.getTitle() : name);
        thread.setDaemon(daemon);
        this.threads.removeIf(t -> t.getState() == Thread.State.TERMINATED);
        this.threads.add(thread);
        return thread;
    }

    @Override
    public synchronized void shutdown() {
        for (final Thread thread : this.threads) {
            if (thread.isAlive() && thread != Thread.currentThread()) {
                thread.interrupt();
            }
        }
        this.threads.clear();
    }

    @Override
    public String toString() {
        return "CaldaNixThreadManagerImpl( group=" + this.group.getName() + " )";
    }
}
