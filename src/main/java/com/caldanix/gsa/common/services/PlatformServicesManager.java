package com.caldanix.gsa.common.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.LoggerProvider;
import uber.prime.types.UberDuration;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * Holds the running platform services of the process, in the order they started, and finds a
 * service by the API interface it hands out.
 */
public class PlatformServicesManager extends LoggerProvider {

    /**
     * The start of one service on a thread of its own.
     */
    final class ServiceStart implements Runnable {

        private final PlatformService<?, ?> service;

        private final Thread thread;

        /**
         * Starts true, so startInOrder cannot take a start for finished before its thread has run.
         */
        private volatile boolean running = true;

        private volatile Throwable failure;

        ServiceStart(final PlatformService<?, ?> service) {
            this.service = service;
            this.thread = new Thread(this, "start-" + service.getConfig().getLoggerTitle());
            // Daemon, so a start blocked on a missing API does not keep the JVM alive.
            this.thread.setDaemon(true);
        }

        @Override
        public void run() {
            try {
                registerAndStart(this.service);
            } catch (final RuntimeException | Error e) {
                // Kept for the launcher to read instead of ending the thread with it.
                this.failure = e;
            } finally {
                // Cleared and announced under the manager lock that startInOrder and awaitStarts
                // wait on, so neither misses the end.
                synchronized (PlatformServicesManager.this) {
                    this.running = false;
                    PlatformServicesManager.this.notifyAll();
                }
            }
        }

        /**
         * Gets the service.
         *
         * @return the service
         */
        PlatformService<?, ?> getService() {
            return this.service;
        }

        /**
         * Tells whether the start has not ended yet.
         *
         * @return true while starting
         */
        boolean isRunning() {
            return this.running;
        }

        /**
         * Gets what the start failed with.
         *
         * @return the failure, null when it succeeded or is still running
         */
        Throwable getFailure() {
            return this.failure;
        }

        /**
         * Gets the API the start waits for while no started service hands it out; call it holding
         * the manager's lock.
         *
         * @return the API interface, null when the start does not wait for a missing API
         */
        Class<?> getMissingApi() {
            final Class<?> wanted = PlatformServicesManager.this.waiting.get(this.thread);
            // A thread whose API has since started counts as not missing, since it is about to
            // wake.
            return ((wanted == null) || getServiceApi(wanted).isPresent()) ? null : wanted;
        }

        /**
         * Interrupts the start.
         */
        void interrupt() {
            this.thread.interrupt();
        }
    }

    private final List<PlatformService<?, ?>> services = new ArrayList<>();

    /** The threads waiting in {@link #waitForServiceApi}, with the API each waits for. */
    private final Map<Thread, Class<?>> waiting = new HashMap<>();

    /**
     * Creates a manager; use {@link PlatformServicesManagerFactoryImpl#getInstance()}.
     */
    PlatformServicesManager() {
        super(PlatformServicesManager.class);
    }

    /**
     * Starts a service ({@link PlatformService#init()}, then its business logic and MXBean) and
     * makes its API available.
     *
     * @param service the service
     */
    public void registerAndStart(final PlatformService<?, ?> service) {
        ValidateUtils.notNull(service, "service");
        // Runs outside the lock, so a service that waits for another's API here does not stop
        // other services from registering.
        service.init();
        service.startBusinessLogic();
        synchronized (this) {
            // Adding and notifying under one lock wakes waiters in waitForServiceApi, startInOrder
            // and awaitStarts.
            this.services.add(service);
            notifyAll();
        }
        infof("Platform service %s started", service.getConfig().getTitle());
    }

    /**
     * Finds the API of a started service.
     *
     * @param <T> the API type
     * @param clazz the API interface
     * @return the API, empty when no started service hands one out
     */
    public synchronized <T> UberOptional<T> getServiceApi(final Class<T> clazz) {
        // The first registered service whose API is an instance wins.
        for (final PlatformService<?, ?> service : this.services) {
            final Object api = service.getApi();
            if (clazz.isInstance(api)) {
                return UberOptional.of(clazz.cast(api));
            }
        }
        return UberOptional.empty();
    }

    /**
     * Waits until a service handing out the API has started.
     *
     * @param <T> the API type
     * @param clazz the API interface
     * @return the API
     */
    public <T> UberOptional<T> waitForServiceApi(final Class<T> clazz) {
        return waitForServiceApi(clazz, null);
    }

    /**
     * Waits, at most for the given time, until a service handing out the API has started.
     *
     * @param <T> the API type
     * @param clazz the API interface
     * @param timeout the longest wait, null to wait without end
     * @return the API, empty when the time ran out or the thread was interrupted
     */
    public synchronized <T> UberOptional<T> waitForServiceApi(final Class<T> clazz, final UberDuration timeout) {
        final long end = (timeout == null) ? Long.MAX_VALUE
                : System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout.asMilliseconds());
        UberOptional<T> api = getServiceApi(clazz);
        if (api.isPresent()) {
            return api;
        }
        final Thread current = Thread.currentThread();
        // Listing the thread and notifying lets startInOrder and awaitStarts see that this start
        // now waits for a missing API.
        this.waiting.put(current, clazz);
        notifyAll();
        try {
            while (api.isMissing()) {
                final long left = end - System.nanoTime();
                if (left <= 0) {
                    warnf("No service with API %s started in time", clazz.getSimpleName());
                    return api;
                }
                try {
                    // Waits at most 10 s per round so the debug line repeats during an endless
                    // wait. The wait releases the lock.
                    TimeUnit.NANOSECONDS.timedWait(this, Math.min(left, TimeUnit.SECONDS.toNanos(10)));
                } catch (final InterruptedException e) {
                    // Interrupt flag restored for the caller; the launcher's stop ends waits this
                    // way, and the result is empty.
                    current.interrupt();
                    return api;
                }
                api = getServiceApi(clazz);
                if (api.isMissing() && timeout == null) {
                    debugf("Still waiting for a service with API %s", clazz.getSimpleName());
                }
            }
            return api;
        } finally {
            // Unlisted on every exit, including timeout and interrupt.
            this.waiting.remove(current);
        }
    }

    /**
     * Starts a service on a thread of its own, as {@link #registerAndStart} does, and returns when
     * it has started, has failed, or waits for the API of a service that has not started yet; in
     * the last case it goes on starting once that service has.
     *
     * @param service the service
     * @return the start, to await its end
     */
    ServiceStart startInOrder(final PlatformService<?, ?> service) {
        final ServiceStart start = new ServiceStart(service);
        start.thread.start();
        synchronized (this) {
            while (start.isRunning() && (start.getMissingApi() == null)) {
                try {
                    wait();
                } catch (final InterruptedException e) {
                    // When interrupted, returns with the start possibly still running.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return start;
    }

    /**
     * Waits until each start has ended or waits for an API no started service hands out.
     *
     * @param starts the starts
     * @return the starts that wait for an API no started service hands out
     */
    synchronized List<ServiceStart> awaitStarts(final List<ServiceStart> starts) {
        while (true) {
            final List<ServiceStart> stuck = new ArrayList<>();
            boolean running = false;
            for (final ServiceStart start : starts) {
                if (start.isRunning()) {
                    // A start waiting on a missing API counts as stuck, not running. An empty list
                    // returns an empty result at once.
                    if (start.getMissingApi() == null) {
                        running = true;
                    } else {
                        stuck.add(start);
                    }
                }
            }
            if (!running) {
                return stuck;
            }
            try {
                wait();
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return stuck;
            }
        }
    }

    /**
     * Gets the started services.
     *
     * @return the services, in start order
     */
    public synchronized List<PlatformService<?, ?>> getServices() {
        // A copy, so callers can iterate while services keep registering.
        return Collections.unmodifiableList(new ArrayList<>(this.services));
    }

    /**
     * Shuts the services down, the last started first, and forgets them.
     */
    public void shutdown() {
        final List<PlatformService<?, ?>> started;
        synchronized (this) {
            started = new ArrayList<>(this.services);
            // Cleared under the lock, but service shutdowns run outside it.
            this.services.clear();
        }
        // Last started first, so a service stops before the services it was started after.
        Collections.reverse(started);
        for (final PlatformService<?, ?> service : started) {
            try {
                service.shutdown();
            } catch (final RuntimeException e) {
                errorf(e, "Platform service %s failed to shut down", service.getConfig().getTitle());
            }
        }
    }
}
