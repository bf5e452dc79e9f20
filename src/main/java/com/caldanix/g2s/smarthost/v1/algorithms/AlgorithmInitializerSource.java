package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import java.util.Collection;

import uber.prime.logger.ModernLogger;

/**
 * The services an initializer needs from its host algorithm: device lookups, the EGM, host
 * identity, logging and message exchange. It extends ModernLogger, so any implementation also
 * serves as a logger.
 */
public interface AlgorithmInitializerSource extends ModernLogger
{
  /**
   * Provides access to all devices associated with the host for which this
   * algorithm pertains.
   *
   * @return A list of all devices active on the host.  The order of the devices
   *         returned is arbitrary and so must not be assumed to hold any
   *         specific value.
   */
  public abstract Collection<AbstractDevice> getAllDevices();

  /**
   * Scans the entire configured set of devices, returning only those devices
   * matching the specified class.
   *
   * @param <K>         A type extending {@link AbstractDevice}.
   * @param deviceClass The requested device class of objects for searching.
   * @return A collection of devices matching the desired type.
   */
  public abstract <K extends AbstractDevice> Collection<K> getAllDevices( Class<K> deviceClass );

  /**
   * Provides all devices active with the host regardless of use using the
   * industry-standard {@link DeviceClass}.
   *
   * @param deviceClass The industry class name of the devices requested.
   * @return A possibly empty set of devices.
   */
  public abstract Collection<AbstractDevice> getAllDevices( final DeviceClass deviceClass );

  /**
   * Provides all devices active with the host, all of which match the filtering
   * <em>device</em> supplied.
   *
   * @param filterDevice An object encoding properties common to all devices of
   *          interest.
   * @return A possibly empty set of devices.
   */
  public abstract Collection<AbstractDevice> getAllDevices( G2sDeviceIdentifier filterDevice );

  /**
   * Looks up the device of the specified class and <em>id</em>.
   *
   * @param <K>         A type extending {@link AbstractDevice}.
   * @param deviceClass An industry class reference intended to reveal specific
   *          functionality to the caller.
   * @param deviceId The device object's relative identifier.
   * @return The matching device.
   */
  public abstract <K extends AbstractDevice> K getDevice( final Class<K> deviceClass,
                                                          final DeviceId deviceId );

  /**
   * This method returns a reference to the wrapped EGM as
   * {@linkplain CoreSmartHostEgm}.
   *
   * @return The EGM implementation.
   */
  public abstract CoreSmartHostEgm getEgm();

  /**
   * Provides access to the equipment-level unique identifier.
   *
   * @return The EGM's identifier.
   */
  public abstract EgmId getEgmId();

  /**
   * Obtains the "first" device of the specified class.
   *
   * @param deviceClass The requested device class of objects for searching.
   * @param <K>         A sub-class of {@linkplain AbstractDevice}.
   * @return A suitable instance if one can be found.
   */
  public abstract <K extends AbstractDevice> K getFirstDevice( Class<K> deviceClass );

  /**
   * Identifies the host, useful for filtering and / or ownership checks.
   *
   * @return The host's identifier.
   */
  public HostId getHostId();

  /**
   * Provides access to the protocol version in use.
   *
   * @return The protocol version within which the algorithm will operate.
   */
  public abstract G2SSchemaVersion getSchemaVersion();

  /**
   * Logs the content of the specified <em>result</em> together with the
   * caller's custom text message.
   *
   * @param result The result of a command exchanged with the EGM.
   * @param msg The message, treated as a format string.
   * @param args Optional arguments to refer to from the above <em>msg</em>.
   */
  public void logIt( final TransportAPICallResult result,
                     final String msg,
                     final Object... args );

  /**
   * Delivers a notification to the EGM.
   *
   * @param notification A notification message.
   * @return The send result from the underlying exchange call.
   * @see #sendRequest(AbstractG2SCommand, Class)
   */
  public ResponseAPICallResult sendNotification( final AbstractG2SCommand notification );

  /**
   * Sends the request and waits for the response of the given class.
   *
   * @param <K> A response command type associated with the <em>request</em>.
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @param response The expected response class.
   * @return The send result, and the response it potentially returned.
   * @see #sendRequest(AbstractG2SCommand, String)
   */
  public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final AbstractG2SCommand request,
                                                                               final Class<K> response );

  /**
   * Sends the request and waits for a G2S response with the given name.
   *
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @param responseName The name of the expected response.
   * @return The send result, and the response it potentially returned.
   */
  public ResponseAPICallResult sendRequest( final AbstractG2SCommand request,
                                            final String responseName );


}
