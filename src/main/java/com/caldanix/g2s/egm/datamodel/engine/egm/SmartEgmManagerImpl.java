package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.common.transport.CommonTransportSmartEgmImpl;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManagerFactoryImpl;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.id.IdManagerFactoryImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Keeps the EGMs it has created, keyed by EGM id, and builds the implementation class that matches
 * each configuration's schema vendor.
 */
public class SmartEgmManagerImpl implements SmartEgmManager {

  public static final String PROPERTY_TRANSPORT_COMMON = "com.caldanix.gsa.script.transport.common";

  /*
   * Variables
   */

  // Initializer

  private final Map<EgmId, SmartEgmImpl> egms = CollectionUtil.newMap( "egms", EgmId.class );

  /**
   * Constructor.
   */
  public SmartEgmManagerImpl() {

    // Initialize the ID and KeepAlive manager factories
    IdManagerFactoryImpl.newInstance();
    KeepAliveManagerFactoryImpl.newInstance();
  }

  /*
   * Overridden Methods
   */

  @Override
  public SmartEgm add( final SmartEgmConfig egmConfig ) throws SmartEgmManagerException {
    // First look to see if the EGM already exists
    if ( egms.containsKey( egmConfig.getEgmId() ) ) {
      // A duplicate id is rejected before validation, so a second add for the same id fails even
      // when its configuration is valid.
      throw new IllegalArgumentException( "You cannot have the same EGM added twice to the EGM Manager." );
    }

    Collection<ValidateResult> result = egmConfig.validate();

    if ( !result.isEmpty() ) {
      // The validation results are passed along with the exception so that the caller can see
      // which checks failed.
      throw new SmartEgmManagerException( "The EGM Config is not valid", result );
    }

    SmartEgmImpl egm = null;

    if ( egmConfig.getSchemaVersion().getVendor().equals( "GSA" ) ) {
      // For the GSA vendor, the property defaults to false, so the common transport implementation
      // is used only when it is switched on.
      if ( PropertiesUtil.getProperty( PROPERTY_TRANSPORT_COMMON, false ) ) {
        egm = new CommonTransportSmartEgmImpl( egmConfig );
      } else {
        egm = new SmartEgmImpl( egmConfig );
      }
    } else {
      // Other vendors provide their own SmartEgmImpl below their schema's root package
      String className = egmConfig.getSchemaVersion().getMetadata().getRootPackage();
      // The class name is the schema's root package plus a fixed suffix, so the class must be a
      // SmartEgmImpl subclass with a constructor that takes a SmartEgmConfig.
      className += ".egm.datamodel.engine.egm.SmartEgmImpl";

      try {
        Class<? extends SmartEgmImpl> clazz = ClassUtil.forName( SmartEgmImpl.class, className );
        ClassUtil.UberConstructor<? extends SmartEgmImpl> constructor = ClassUtil.getConstructor( clazz, SmartEgmConfig.class );
        egm = constructor.newInstance( egmConfig );
      } catch ( ClassUtil.ClassUtilException e ) {
        // A class that cannot be loaded or built is reported as an unchecked exception, and
        // nothing is registered.
        throw new RuntimeException( "Unable to create Smart EGM " + className, e );
      }
    }

    // The map key is the id that the created EGM reports, not the id that the duplicate check
    // looked up.
    egms.put( egm.getEgmId(), egm );
    return egm;
  }

  @Override
  public void finalize() throws Throwable {
    egms.clear();
    super.finalize();
  }

  @Override
  public Collection<SmartEgm> getAll() {
    List<SmartEgm> result = new ArrayList<>();
    result.addAll( egms.values() );
    return result;
  }

  @Override
  public SmartEgm getEGM( final EgmId egmId ) {
    return egms.get( egmId );
  }

  /**
   * Gets the EGM registered for the EGM id of the given configuration.
   * @param egmConfig the configuration whose EGM id is looked up.
   * @return the EGM, or null if none is registered.
   */
  public SmartEgm getEGM( final SmartEgmConfig egmConfig ) {
    return egms.get( egmConfig.getEgmId() );
  }

  @Override
  public void remove( final SmartEgm egm ) {
    if ( egm != null ) {
      egms.remove( egm.getEgmId() );
    }
  }

  @Override
  public void removeAll() {
    // The loop runs over a copy from getAll, so removing entries does not change the collection
    // being iterated.
    for ( SmartEgm egm : getAll() ) {
      remove( egm );
    }
  }

  @Override
  public void shutdown() {
    // Default shutdown delay is 30 seconds.
    shutdown( 30000L );
  }

  /**
   * Shuts down the EGM Manager by removing all EGMs. The delay is currently not used.
   * @param delay the number of milliseconds to wait before shutting down.
   */
  public void shutdown( final long delay ) {
    // Only the registry is cleared; the delay is ignored and the EGMs themselves are not stopped
    // here.
    egms.clear();
  }

}
