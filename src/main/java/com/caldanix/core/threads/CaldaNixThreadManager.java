package com.caldanix.core.threads;

import uber.prime.threads.UberThread;

/**
 * Creates the threads of one owner (an EGM) and stops them together.
 */
public interface CaldaNixThreadManager {

    /** A new thread, not yet started, that runs the target under the name. */
    Thread newInstance(UberThread target, String name, boolean daemon);

    /** Interrupts every thread created here that is still alive; later threads can still be made. */
    void shutdown();
}
