package com.caldanix.gsa.common.services;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * A {@code <service title logger-title classname>} element of a config file. {@link #selfLoad}
 * finds the config class the service's constructor takes and builds the service's config from the
 * element.
 */
public class PlatformServiceDefinition {

    /**
     * The service definition cannot be turned into a config.
     */
    public static class PlatformServiceDefinitionException extends UberException {

        private static final long serialVersionUID = 1L;

        /**
         * Creates the exception.
         *
         * @param message the message
         */
        public PlatformServiceDefinitionException(final String message) {
            super(message);
        }

        /**
         * Creates the exception.
         *
         * @param cause the cause
         * @param message the message
         */
        public PlatformServiceDefinitionException(final Throwable cause, final String message) {
            super(cause, "%s", message);
        }
    }

    private final String title;

    private final String loggerTitle;

    private final Class<? extends PlatformService<?, ?>> platformServiceClass;

    private final Element platformServiceElement;

    /**
     * Volatile, so a config written by selfLoad on one thread is seen by readers on another.
     */
    private volatile PlatformServiceConfig platformServiceConfig;

    /**
     * Creates a definition.
     *
     * @param title the service title
     * @param loggerTitle the logger title
     * @param platformServiceClass the service class
     * @param platformServiceElement the {@code <service>} element
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public PlatformServiceDefinition(final String title, final String loggerTitle, final Class platformServiceClass,
            final Element platformServiceElement) {
        this.title = ValidateUtils.notNull(title, "title");
        this.loggerTitle = ValidateUtils.notNull(loggerTitle, "loggerTitle");
        this.platformServiceClass = ValidateUtils.notNull(platformServiceClass, "platformServiceClass");
        // Only the element may be null; the other three are checked.
        this.platformServiceElement = platformServiceElement;
    }

    /**
     * Copies a definition.
     *
     * @param definition the definition
     */
    protected PlatformServiceDefinition(final PlatformServiceDefinition definition) {
        this(definition.title, definition.loggerTitle, definition.platformServiceClass,
                definition.platformServiceElement);
    }

    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gets the logger title.
     *
     * @return the logger title
     */
    public String getLoggerTitle() {
        return this.loggerTitle;
    }

    /**
     * Gets the service class.
     *
     * @return the class
     */
    public Class<? extends PlatformService<?, ?>> getPlatformServiceClass() {
        return this.platformServiceClass;
    }

    /**
     * Gets the {@code <service>} element.
     *
     * @return the element
     */
    public Element getPlatformServiceElement() {
        return this.platformServiceElement;
    }

    /**
     * Gets the config built by {@link #selfLoad}.
     *
     * @return the config, null before selfLoad
     */
    public PlatformServiceConfig getPlatformServiceConfig() {
        return this.platformServiceConfig;
    }

    /**
     * Builds the service's config. The config class is the first parameter of the service's
     * constructor; it is built with the first of these constructors it has: {@code (HostId,
     * G2sPlatformServiceDefinition)}, {@code (G2sPlatformServiceConfig)}, {@code
     * (PlatformServiceDefinition)}, {@code (PlatformServiceConfig)}.
     *
     * @param hostId the host the service works for
     * @throws PlatformServiceDefinitionException when no config can be built
     */
    public void selfLoad(final HostId hostId) throws PlatformServiceDefinitionException {
        final Class<? extends PlatformServiceConfig> configClass = findConfigClass();
        final G2sPlatformServiceDefinition g2sDefinition = new G2sPlatformServiceDefinition(this, hostId);
        // Rows are tried in this order and the first constructor the config class has wins. A null
        // argument row means the argument is built only after its constructor is found.
        final Object[][] attempts = {
            { new Class<?>[] { HostId.class, G2sPlatformServiceDefinition.class }, new Object[] { hostId, g2sDefinition } },
            { new Class<?>[] { G2sPlatformServiceConfig.class }, null },
            { new Class<?>[] { PlatformServiceDefinition.class }, new Object[] { this } },
            { new Class<?>[] { PlatformServiceConfig.class }, null },
        };
        for (final Object[] attempt : attempts) {
            final Class<?>[] types = (Class<?>[]) attempt[0];
            final Constructor<? extends PlatformServiceConfig> constructor;
            try {
                constructor = configClass.getConstructor(types);
            } catch (final NoSuchMethodException e) {
                continue;
            }
            Object[] args = (Object[]) attempt[1];
            if (args == null) {
                // The first parameter type tells the two null rows apart: a G2s config for the
                // second row, a generic config for the fourth.
                args = new Object[] { (types[0] == G2sPlatformServiceConfig.class)
                        ? new G2sPlatformServiceConfig(hostId, g2sDefinition)
                        : new PlatformServiceConfig(this) };
            }
            // Set only when a constructor succeeds. A failure leaves the previous value, null
            // before the first selfLoad.
            this.platformServiceConfig = newConfig(constructor, args);
            return;
        }
        throw new PlatformServiceDefinitionException("Config class " + configClass.getName() + " of service '"
                + this.title + "' has no constructor taking a service definition or a generic config");
    }

    private PlatformServiceConfig newConfig(final Constructor<? extends PlatformServiceConfig> constructor,
            final Object[] args) throws PlatformServiceDefinitionException {
        try {
            return constructor.newInstance(args);
        } catch (final InvocationTargetException e) {
            // The config constructor threw, so its cause is reported as the invalid config, not
            // the reflection wrapper.
            throw new PlatformServiceDefinitionException(e.getCause(), "Config of service '" + this.title
                    + "' is not valid: " + e.getCause().getMessage());
        } catch (final ReflectiveOperationException e) {
            throw new PlatformServiceDefinitionException(e, "Cannot create the config of service '" + this.title
                    + "': " + e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends PlatformServiceConfig> findConfigClass() throws PlatformServiceDefinitionException {
        Class<? extends PlatformServiceConfig> found = null;
        for (final Constructor<?> constructor : this.platformServiceClass.getConstructors()) {
            final Class<?>[] types = constructor.getParameterTypes();
            // Only a concrete config class as first parameter qualifies, since selfLoad has to
            // instantiate it.
            if (types.length == 0 || !PlatformServiceConfig.class.isAssignableFrom(types[0])
                    || Modifier.isAbstract(types[0].getModifiers())) {
                continue;
            }
            // A marked constructor decides at once. Otherwise the first suitable one wins, in
            // getConstructors() order, which the JDK leaves unspecified.
            if (constructor.isAnnotationPresent(ClassUtil.NewInstanceConstructor.class)) {
                return (Class<? extends PlatformServiceConfig>) types[0];
            }
            if (found == null) {
                found = (Class<? extends PlatformServiceConfig>) types[0];
            }
        }
        if (found == null) {
            throw new PlatformServiceDefinitionException("Service class " + this.platformServiceClass.getName()
                    + " has no public constructor taking its config");
        }
        return found;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "( " + this.title + ", " + this.platformServiceClass.getName() + " )";
    }
}
