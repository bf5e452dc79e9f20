package com.caldanix.g2s.egm.datamodel.engine.egm.cashout;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;

public final class CashOutManagerFactoryImpl implements CashOutManagerFactory {

  /*
   * constants
   */

  public static final String FACTORY_CONFIGURATION_PROPERTY = "com.caldanix.g2s.egm.datamodel.engine.egm.cashout.cashoutmanagerfactory";

  /*
   * variables
   */

  // members

  /** instance of this singleton */
  private static volatile CashOutManagerFactory factory = null;

  /** map of all of the cash out manager instances */
  private final Map<EgmId, CashOutManager> managers = CollectionUtil.newConcurrentMap( "managers", EgmId.class );

  /*
   * initializers
   */

  /**
   * Gets the configured implementation of CashOutFactory. If none is configured this class is used.
   * @return factory implementation that creates and uses CashOutManagers
   */
  public static synchronized CashOutManagerFactory getInstance() {

    // The factory is built lazily once, under the class lock. A configured class name takes
    // precedence, and an empty or missing one falls back to this class.
    if ( factory == null ) {
      String className = PropertiesUtil.getProperty( FACTORY_CONFIGURATION_PROPERTY );

      if ( className == null || className.isEmpty() ) {
        factory = new CashOutManagerFactoryImpl();
      } else {
        try {
          Class<CashOutManagerFactory> factoryClass = ClassUtil.forName( CashOutManagerFactory.class, className );
          factory = ClassUtil.newInstance( factoryClass );
        } catch ( ClassUtil.ClassUtilException e ) {
          // If the configured class fails to load, the error is logged and this class is used, so
          // getInstance never returns null.
          LoggerFacade.errorf( e, "unable to instantiate the Cash Out Manager factory [class=%s]",
              className );
          factory = new CashOutManagerFactoryImpl();
        }
      }
    }

    return factory;
  }

  /**
   * Resets the cash out manager factory
   */
  public static synchronized void reset() {

    // Only callers that implement the unit test type may reset the factory.
    ValidateUtils.callerImplements( "uber.core.junit.extension.UnitTest" );

    shutdown();

    // Set the factory to null
    factory = null;
    // The property is cleared as well, so the next getInstance builds the default factory.
    PropertiesUtil.setProperty( FACTORY_CONFIGURATION_PROPERTY, "" );
  }

  /**
   * Shuts down the factory if one exists
   */
  public static void shutdown() {
    // Shutdown the factory if one exists
    if ( factory != null ) factory.shutdownManagers();
  }

  /**
   * Private constructor; use getInstance().
   */
  private CashOutManagerFactoryImpl() {
  }

  /*
   * methods
   */

  /**
   * Gets the instance of CashOutManager associated with the EgmId.
   * @param egmId the id of the EGM whose manager is requested
   * @return CashOutManager instance associated with the EgmId
   */
  @Override
  public synchronized CashOutManager getCashOutManager( final EgmId egmId ) {
    // The check and the put are done under the method lock, so each EGM id gets exactly one
    // manager, which is kept until shutdownManagers.
    if ( !managers.containsKey( egmId ) ) {
      managers.put( egmId, new CashOutManagerImpl( "[" + egmId.toMXBeanName() + "]-cash out manager" ) );
    }

    return managers.get( egmId );
  }

  /**
   * Shuts down all of the instances of CashOutManager
   */
  @Override
  public void shutdownManagers() {
    // Every manager is shut down before the map is cleared, so a later getCashOutManager for the
    // same id creates a fresh manager.
    for ( CashOutManager cashOutManager : managers.values() ) {
      cashOutManager.shutdown();
    }

    managers.clear();
  }

}
