/*
 * Supplies one process-wide HandpayManagerFactory, chosen from a configuration property and cached
 * in a static field until reset clears it. newInstance either builds this default factory or loads
 * and instantiates the class the property names; shutdown asks the cached factory for a manager
 * and shuts it down.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Produces instances of {@link HandpayManagerImpl}, unless another factory class is configured.
 */
public final class HandpayManagerFactoryImpl implements HandpayManagerFactory {

    /**
     * Names a HandpayManagerFactory class; a null or empty value selects the default factory.
     */
    public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.egm.handpayfactory";
    /**
     * Stays null after a failed load, so newInstance returns null and tries again on its next
     * call.
     */
    private static volatile HandpayManagerFactory factory;

    public static synchronized HandpayManagerFactory newInstance() {
        if (factory != null) {
            return factory;
        }

        // get the configured factory class name
        final String className =
            PropertiesUtil.getProperty(HandpayManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY);

        if ((className == null) || className.isEmpty()) {
            HandpayManagerFactoryImpl.factory = new HandpayManagerFactoryImpl();
        } else {
            try {
                final Class<HandpayManagerFactory> handpayManagerFactoryClass = ClassUtil.forName(HandpayManagerFactory.class, className);

                HandpayManagerFactoryImpl.factory = ClassUtil.newInstance(handpayManagerFactoryClass);
            } catch (final ClassUtil.ClassUtilException e) {
                LoggerFacade.errorf(e, "unable to instantiate the Handpay Manager factory [class=%s]", className);
            }
        }

        return HandpayManagerFactoryImpl.factory;
    }

    public static void reset() {
        HandpayManagerFactoryImpl.factory = null;
        // Emptying the property makes the next newInstance build the default factory instead of
        // loading the configured class again.
        PropertiesUtil.setProperty(HandpayManagerFactoryImpl.FACTORY_CONFIGURATION_PROPERTY, "");
    }

    public static void shutdown() {
        if (HandpayManagerFactoryImpl.factory != null) {
            // Passes null as the EGM; this runs only when a factory is cached, so newInstance
            // returns it without loading anything.
            final HandpayManager theManager = newInstance().getHandpayManager(null);

            if (theManager != null) {
                theManager.shutdown();
            }
        }
    }

    /** Ctor. */
    private HandpayManagerFactoryImpl() {
        // empty
    }

    /**
     * @param egm The egm
     * @return The HandpayManager instance that is linked to the EGM.
     */
    @Override
    public HandpayManager getHandpayManager(final SmartEgm egm) {
        // Each call makes a new manager with its own escrow map.
        return new HandpayManagerImpl(egm);
    }
}
