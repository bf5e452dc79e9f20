/*
 * Keeps one cached transport manager factory for the whole process. newInstance builds it on the
 * first call: it loads the class named by the configuration property, or uses this default class
 * when the property is empty. reset shuts the manager down, drops the cache and blanks the
 * property, so the next call builds the default factory.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

public final class TransportManagerFactoryImpl implements TransportManagerFactory {

	public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.script.engine.transport.factory";

	private static TransportManagerFactory factory;

	public static synchronized TransportManagerFactory newInstance() {
		// Callers after the first get the cached instance; synchronized lets only one thread build
		// it.
		if (factory != null) return factory;

		final String factoryClassName = PropertiesUtil.getProperty(FACTORY_CONFIGURATION_PROPERTY);
		if (factoryClassName == null || factoryClassName.isEmpty()) {
			factory = new TransportManagerFactoryImpl();
		}
		else {
			try {
				Class<TransportManagerFactory> transportManagerFactoryClass = ClassUtil.forName( TransportManagerFactory.class, factoryClassName );
				factory = ClassUtil.newInstance( transportManagerFactoryClass );	
			}
			catch( final ClassUtil.ClassUtilException e ) {
				// On failure factory stays null and null is returned, so the next call tries
				// again.
				LoggerFacade.errorf(e, "unable to instantiate the Transport Manager factory [class=%s]", factoryClassName );
			}
		}

		return factory;
	}

	/**
	 * The order matters: shutdown runs while the factory is still cached, and the blank property
	 * later takes the default branch on the empty check.
	 */
	public static void reset() {
		shutdown();
		factory = null;
		PropertiesUtil.setProperty(FACTORY_CONFIGURATION_PROPERTY, "" );
	}

	public static void shutdown() {
		if (factory != null) {
			// factory is non-null here, so newInstance just returns the cached instance without
			// building another.
			final TransportManager manager = newInstance().getTransportManager();
			if (manager != null) manager.shutdown();
		}
	}

	private final TransportManager transportManager;

	private TransportManagerFactoryImpl() {
		this.transportManager = new TransportManagerImpl();
	}

	@Override
	public TransportManager getTransportManager() {
		return this.transportManager;
	}

	@Override
	public String toString() {
		return "TransportManagerFactoryImpl( transportManager=" + this.transportManager + " )";
	}

}
