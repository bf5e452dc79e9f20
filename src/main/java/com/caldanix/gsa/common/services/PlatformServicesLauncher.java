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
 * through the {@link PlatformServicesManager}.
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
        this.configs = new ArrayList<>(ValidateUtils.notNull(configs, "configs"));
        this.source = source;
    }

    /**
     * Creates and starts the services.
     *
     * @throws PlatformServiceLauncherException when one cannot be created or fails to start; the
     *         services started before it keep running
     */
    public void execute() throws PlatformServiceLauncherException {
        final PlatformServicesManager manager = PlatformServicesManagerFactoryImpl.newInstance().getInstance();
        for (final PlatformServiceConfig config : new PlatformServiceConfigsSorter(this.configs).execute()) {
            final PlatformService<?, ?> service = newService(config);
            try {
                manager.registerAndStart(service);
            } catch (final RuntimeException e) {
                throw new PlatformServiceLauncherException(e, "Platform service %s failed to start: %s",
                        config.getTitle(), e.getMessage());
            }
        }
        infof("%d platform services started", this.configs.size());
    }

    private PlatformService<?, ?> newService(final PlatformServiceConfig config)
            throws PlatformServiceLauncherException {
        final Constructor<?> constructor = findConstructor(config);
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
            if (types.length == 0 || types.length > 2 || !types[0].isInstance(config)) {
                continue;
            }
            int score;
            if (types.length == 2) {
                if (!PlatformServiceSourceBase.class.isAssignableFrom(types[1])
                        || (this.source != null && !types[1].isInstance(this.source))) {
                    continue;
                }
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
