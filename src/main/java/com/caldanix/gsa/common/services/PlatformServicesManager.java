package com.caldanix.gsa.common.services;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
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

    private final List<PlatformService<?, ?>> services = new ArrayList<>();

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
        service.init();
        service.startBusinessLogic();
        synchronized (this) {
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
     * @return the API, empty when the time ran out
     */
    public synchronized <T> UberOptional<T> waitForServiceApi(final Class<T> clazz, final UberDuration timeout) {
        final long end = (timeout == null) ? Long.MAX_VALUE
                : System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeout.asMilliseconds());
        UberOptional<T> api = getServiceApi(clazz);
        while (api.isMissing()) {
            final long left = end - System.nanoTime();
            if (left <= 0) {
                warnf("No service with API %s started in time", clazz.getSimpleName());
                return api;
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, Math.min(left, TimeUnit.SECONDS.toNanos(10)));
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                return api;
            }
            api = getServiceApi(clazz);
            if (api.isMissing() && timeout == null) {
                debugf("Still waiting for a service with API %s", clazz.getSimpleName());
            }
        }
        return api;
    }

    /**
     * Gets the started services.
     *
     * @return the services, in start order
     */
    public synchronized List<PlatformService<?, ?>> getServices() {
        return Collections.unmodifiableList(new ArrayList<>(this.services));
    }

    /**
     * Shuts the services down, the last started first, and forgets them.
     */
    public void shutdown() {
        final List<PlatformService<?, ?>> started;
        synchronized (this) {
            started = new ArrayList<>(this.services);
            this.services.clear();
        }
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
