package com.caldanix.gsa.common.services;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Creates the services named by a list of configs, by reflection on each config's service class,
 * and starts them one after the other in dependency order (see {@link PlatformServiceConfigsSorter})
 * through the {@link PlatformServicesManager}; a start that waits for a later service's API lets the
 * next ones start.
 */
public class PlatformServicesLauncher extends LoggerProvider {

    /**
     * A service could not be created or started.
     */
    public static class PlatformServiceLauncherException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param cause the cause
         * @param format the message format
         * @param args the message arguments
         */
        public PlatformServiceLauncherException(final Throwable cause, final String format, final Object... args) {
            super(cause, format, args);
        }

        /**
         * Creates the exception.
         *
         * @param message the message
         */
        public PlatformServiceLauncherException(final String message) {
            super(message);
        }
    }

    private final List<PlatformServiceConfig> configs;

    private final PlatformServiceSourceBase source;

    /**
     * Creates a launcher for services that take no source.
     *
     * @param configs the service configs
     */
    public PlatformServicesLauncher(final Collection<? extends PlatformServiceConfig> configs) {
        this(configs, null);
    }

    /**
     * Creates a launcher.
     *
     * @param configs the service configs
     * @param source what the launching program offers the services
     */
    public PlatformServicesLauncher(final Collection<? extends PlatformServiceConfig> configs,
            final PlatformServiceSourceBase source) {
        super(PlatformServicesLauncher.class);
        // Copy taken, so later changes to the caller's collection do not change what execute
        // starts. Null configs fail here.
        this.configs = new ArrayList<>(ValidateUtils.notNull(configs, "configs"));
        this.source = source;
    }

    /**
     * Creates and starts the services, one after the other in dependency order. A service whose
     * start waits for the API of a service further down the list does not hold the others up: the
     * next one starts, and the waiting one goes on once the API is there.
     *
     * @throws PlatformServiceLauncherException when one cannot be created or fails to start, or when
     *         one waits for an API that no service hands out; the services started before keep
     *         running
     */
    public void execute() throws PlatformServiceLauncherException {
        final PlatformServicesManager manager = PlatformServicesManagerFactoryImpl.newInstance().getInstance();
        final List<PlatformServicesManager.ServiceStart> starts = new ArrayList<>();
        // Dependencies come first, so a service usually finds the APIs it needs already started.
        for (final PlatformServiceConfig config : new PlatformServiceConfigsSorter(this.configs).execute()) {
            final PlatformService<?, ?> service;
            try {
                service = newService(config);
            } catch (final PlatformServiceLauncherException e) {
                // Starts already waiting are interrupted before rethrowing, so none stays blocked
                // on an API that will never come.
                stop(starts);
                throw e;
            }
            // Returns once the start ended or waits on a missing API, so a failure seen here ends
            // the launch at once.
            final PlatformServicesManager.ServiceStart start = manager.startInOrder(service);
            starts.add(start);
            if (start.getFailure() != null) {
                stop(starts);
                throw failed(start);
            }
        }
        // Every service has been handed over by now. A start still waiting waits for an API no
        // configured service gives.
        final List<PlatformServicesManager.ServiceStart> stuck = manager.awaitStarts(starts);
        if (!stuck.isEmpty()) {
            final PlatformServicesManager.ServiceStart first = stuck.get(0);
            final Class<?> api;
            // getMissingApi reads the manager's waiting map, which is guarded by the manager lock.
            synchronized (manager) {
                api = first.getMissingApi();
            }
            stop(starts);
            throw new PlatformServiceLauncherException("Platform service " + first.getService().getConfig().getTitle()
                    + " waits for the API " + ((api == null) ? "?" : api.getName())
                    + ", which no configured service hands out");
        }
        // A start that waited when handed over may have failed later, after its API appeared. The
        // first such failure in start order is reported. None is still running here, so nothing
        // needs stopping.
        for (final PlatformServicesManager.ServiceStart start : starts) {
            if (start.getFailure() != null) {
                throw failed(start);
            }
        }
        infof("%d platform services started", starts.size());
    }

    private static PlatformServiceLauncherException failed(final PlatformServicesManager.ServiceStart start) {
        final Throwable failure = start.getFailure();
        return new PlatformServiceLauncherException(failure, "Platform service %s failed to start: %s",
                start.getService().getConfig().getTitle(), failure.getMessage());
    }

    /**
     * Interrupts the starts still waiting, so that none stays blocked after a failure.
     */
    private static void stop(final List<PlatformServicesManager.ServiceStart> starts) {
        for (final PlatformServicesManager.ServiceStart start : starts) {
            if (start.isRunning()) {
                start.interrupt();
            }
        }
    }

    private PlatformService<?, ?> newService(final PlatformServiceConfig config)
            throws PlatformServiceLauncherException {
        final Constructor<?> constructor = findConstructor(config);
        // A one-parameter constructor gets the config alone. A two-parameter one gets the config
        // and the source, which may be null.
        final Object[] args = (constructor.getParameterCount() == 1) ? new Object[] { config }
                : new Object[] { config, this.source };
        try {
            return (PlatformService<?, ?>) constructor.newInstance(args);
        } catch (final InvocationTargetException e) {
            throw new PlatformServiceLauncherException(e.getCause(), "Platform service %s cannot be created: %s",
                    config.getTitle(), e.getCause().getMessage());
        } catch (final ReflectiveOperationException e) {
            throw new PlatformServiceLauncherException(e, "Platform service %s cannot be created: %s",
                    config.getTitle(), e.getMessage());
        }
    }

    /**
     * Picks the service constructor taking the config, and the source when there is one: the one
     * marked {@link ClassUtil.NewInstanceConstructor} among those that fit, else the first.
     */
    private Constructor<?> findConstructor(final PlatformServiceConfig config)
            throws PlatformServiceLauncherException {
        Constructor<?> best = null;
        int bestScore = -1;
        for (final Constructor<?> constructor : config.getPlatformServiceClass().getConstructors()) {
            final Class<?>[] types = constructor.getParameterTypes();
            // Only one or two parameters fit, the first accepting this very config.
            if (types.length == 0 || types.length > 2 || !types[0].isInstance(config)) {
                continue;
            }
            int score;
            if (types.length == 2) {
                // The second parameter must be a source type, and when a source exists it must
                // accept it. With no source, a two-parameter constructor still fits and gets null.
                if (!PlatformServiceSourceBase.class.isAssignableFrom(types[1])
                        || (this.source != null && !types[1].isInstance(this.source))) {
                    continue;
                }
                // The form matching whether there is a source scores 2, the other 0, and the
                // marker adds 1. With a source: marked (config, source) 3, (config, source) 2,
                // marked (config) 1, (config) 0. Ties keep the first found.
                score = (this.source != null) ? 2 : 0;
            } else {
                score = (this.source != null) ? 0 : 2;
            }
            if (constructor.isAnnotationPresent(ClassUtil.NewInstanceConstructor.class)) {
                score++;
            }
            if (score > bestScore) {
                best = constructor;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new PlatformServiceLauncherException("Platform service class "
                    + config.getPlatformServiceClass().getName() + " has no public constructor taking a "
                    + config.getClass().getSimpleName());
        }
        return best;
    }
}
