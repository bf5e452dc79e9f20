package com.caldanix.gsa.common.services;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ValidateUtils;

/**
 * A service of the platform: built by reflection from its config, started by the
 * {@link PlatformServicesManager} ({@link #init()}, then its business logic thread if it has one),
 * and found by other code through the API it hands out ({@link #getApi()}).
 *
 * @param <C> the config class
 * @param <A> the API class
 */
public abstract class PlatformService<C extends PlatformServiceConfig, A extends PlatformServiceApi> extends LoggerProvider {

    /**
     * The work a service does on its own thread: {@link #execute()} is called again and again until
     * the service shuts down.
     */
    public abstract static class PlatformServiceBusinessLogic extends LongRunningThreadSkeleton {

        /**
         * Creates the business logic.
         *
         * @param title the thread title
         */
        protected PlatformServiceBusinessLogic(final String title) {
            super(title);
        }

        /**
         * Creates the business logic.
         *
         * @param title the thread title
         * @param logger the logger
         */
        protected PlatformServiceBusinessLogic(final String title, final ModernLogger logger) {
            super(title, logger);
        }

        /**
         * Creates the business logic, logging under the given class.
         *
         * @param clazz the class to log under
         * @param title the thread title
         */
        protected PlatformServiceBusinessLogic(final Class<?> clazz, final String title) {
            super(clazz, title);
        }
    }

    private final C config;

    private final PlatformServiceSourceBase source;

    /**
     * This is volatile because startBusinessLogic sets it on the starting thread, while shutdown
     * and getBusinessLogic may read it on others.
     */
    private volatile PlatformServiceBusinessLogic businessLogic;

    private volatile UberJMXObject mbean;

    private volatile boolean running;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    protected PlatformService(final C config) {
        this(config, null);
    }

    /**
     * Creates the service.
     *
     * @param config its config
     * @param source what the launching program offers, may be null
     */
    protected PlatformService(final C config, final PlatformServiceSourceBase source) {
        // The logger must be ready for super, which runs before the fields are set. loggerFor
        // therefore checks config itself, so a null config is reported by name rather than failing
        // inside getPlatformServiceClass.
        super(loggerFor(config));
        this.config = config;
        this.source = source;
    }

    private static ModernLogger loggerFor(final PlatformServiceConfig config) {
        ValidateUtils.notNull(config, "config");
        return LoggerFacade.getInstanceByClassName(config.getPlatformServiceClass(), config.getLoggerTitle());
    }

    /**
     * Gets the API other code uses; null until the service has built it.
     *
     * @return the API
     */
    public abstract A getApi();

    /**
     * Gets the config.
     *
     * @return the config
     */
    public C getConfig() {
        return this.config;
    }

    /**
     * Gets what the launching program offers.
     *
     * @return the source, null when none was given
     */
    public PlatformServiceSourceBase getSource() {
        return this.source;
    }

    /**
     * Gets the business logic that runs on the service's thread.
     *
     * @return the business logic, null when the service has none or has not started
     */
    public PlatformServiceBusinessLogic getBusinessLogic() {
        return this.businessLogic;
    }

    /**
     * Starts the service; subclasses call this first, then set up their own state.
     */
    public void init() {
        this.running = true;
        infof("Starting platform service %s", this.config.getTitle());
    }

    /**
     * Stops the service: its business logic thread and its MXBean. Subclasses release their own
     * state, then call this.
     */
    public void shutdown() {
        // This is cleared first, so isRunning already reads false while the thread is being
        // stopped.
        this.running = false;
        // The field is copied to a local so the check and the call see the same object. The field
        // itself is kept, so getBusinessLogic still returns the stopped logic.
        final PlatformServiceBusinessLogic logic = this.businessLogic;
        if (logic != null) {
            logic.shutdown(5000L);
        }
        final UberJMXObject bean = this.mbean;
        if (bean != null) {
            bean.unpublishSelf();
            // This is cleared so that a second shutdown does not unpublish again.
            this.mbean = null;
        }
        infof("Platform service %s is shut down", this.config.getTitle());
    }

    /**
     * Tells whether the service has been started and not shut down.
     *
     * @return true while running
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Creates the business logic to run on the service's own thread; called once, after
     * {@link #init()}.
     *
     * @return the business logic, or null when the service has no thread
     */
    protected PlatformServiceBusinessLogic createBusinessLogic() {
        return null;
    }

    /**
     * Creates the MXBean the manager publishes for the service.
     *
     * @return the bean, or null when the service has none
     */
    protected UberJMXObject createMBean() {
        return null;
    }

    /**
     * Runs the business logic, if any, on a daemon thread, and publishes the MXBean, if any.
     */
    final void startBusinessLogic() {
        final PlatformServiceBusinessLogic logic = createBusinessLogic();
        if (logic != null) {
            // The logic is stored before the thread starts, so a shutdown racing the start can
            // still reach it.
            this.businessLogic = logic;
            final Thread thread = new Thread(logic, this.config.getLoggerTitle());
            // As a daemon, the thread does not keep the JVM alive once the other threads end. It
            // is named after the logger title.
            thread.setDaemon(true);
            thread.start();
        }
        final UberJMXObject bean = createMBean();
        if (bean != null) {
            try {
                // ObjectName.quote wraps the title in double quotes and escapes quotes and
                // backslashes. A title like "A,B" then stays one Name value instead of splitting
                // the key list.
                bean.publishSelf("com.caldanix:Thing=Platform Service,Name=" + javax.management.ObjectName.quote(this.config.getTitle()));
                this.mbean = bean;
            } catch (final Exception e) {
                warnf("Unable to publish the MXBean of %s: %s", this.config.getTitle(), e.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.config.getTitle() + " )";
    }
}
