/*
 * Chooses the destination manager factory once per process, building a class named by a
 * configuration property or falling back to this default class. The choice is cached in a static
 * field until reset clears it, and each factory call yields a new manager.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport.destination;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

public class DestinationManagerFactoryImpl implements DestinationManagerFactory {

	public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.transport.destinationmanager.factory";

	/**
	 * Returns the cached factory when present. Otherwise an empty or absent property selects the
	 * default, and a class that cannot be loaded leaves the field null, so null is returned and
	 * the next call tries again.
	 */
	public static synchronized DestinationManagerFactory newInstance() {
		if (factory != null) return factory;

		final String factoryClassName = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);

		if (factoryClassName != null && !factoryClassName.isEmpty()) {
			try {
				final Class<DestinationManagerFactory> destinationManagerFactoryClass = //
						ClassUtil.forName(DestinationManagerFactory.class, factoryClassName);
				factory = ClassUtil.newInstance(destinationManagerFactoryClass);
			} catch (final ClassUtil.ClassUtilException e) {
				LoggerFacade.errorf(e, "unable to instantiate the Destination Manager factory [class=%s]",
						factoryClassName);
			}
		} else {
			factory = new DestinationManagerFactoryImpl();
		}

		return factory;
	}

	/**
	 * Reset the factory in order to re-read the configuration property.
	 */
	public static synchronized void reset() {
		factory = null;
		// Blanking the property means the next newInstance takes the default branch rather than
		// reloading the configured class.
		PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "");
	}

	/**
	 * Volatile so a factory set inside the synchronized methods is seen by other threads.
	 */
	private static volatile DestinationManagerFactory factory;

	DestinationManagerFactoryImpl() {
		// Not instantiable from outside this package
	}

	@Override
	public DestinationManager getDestinationManager() {
		return new DestinationManagerImpl();
	}
}
