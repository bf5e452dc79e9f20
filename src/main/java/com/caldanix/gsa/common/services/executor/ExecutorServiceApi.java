package com.caldanix.gsa.common.services.executor;

import com.caldanix.gsa.common.services.PlatformServiceApi;

import java.util.concurrent.atomic.AtomicLong;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.LongType;

/**
 * Runs short pieces of work for other services on a shared pool of threads.
 */
public interface ExecutorServiceApi extends PlatformServiceApi {

    /**
     * Names one piece of submitted work in the logs.
     */
    final class ThreadId extends LongType {

        private static final long serialVersionUID = 1L;

        /**
         * Static and starting at 1, so ids are unique across all callers of getInstance in the
         * class's lifetime.
         */
        private static final AtomicLong NEXT = new AtomicLong(1);

        /**
         * Private, so getInstance is the only way to obtain an id.
         */
        private ThreadId(final long value) {
            super(value);
        }

        /**
         * Gets a new id.
         *
         * @return an id no other work has
         */
        public static ThreadId getInstance() {
            return new ThreadId(NEXT.getAndIncrement());
        }
    }

    /**
     * Runs the work on a pool thread.
     *
     * @param threadId the id of the work
     * @param thread the work
     */
    void submitThread(ThreadId threadId, ShortRunningThread thread);
}
