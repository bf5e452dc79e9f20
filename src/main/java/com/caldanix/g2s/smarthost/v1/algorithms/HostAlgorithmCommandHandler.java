package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Collection;

import uber.prime.logger.ModernLogger;

/**
 * The view of a host algorithm that command handling code works through: device lookups,
 * configuration, event filtering, logging and responses. It is also a logger.
 */
public interface HostAlgorithmCommandHandler extends ModernLogger
{
  /**
   * Called when an event report arrives from an event handler device, together with the comms
   * manager that delivered it.
   */
  void eventHandlerEventReport( final EventHandlerDevice device,
                                final G2sCommsManager commsManager,
                                final EventHandlerEventReport notice );

  /**
   * @return A list of devices
   */
  Collection<AbstractDevice> getAllDevices();

  /**
   * Scans for devices of the specific class.
   *
   * @param deviceClass A device class reference defined per the G2S
   *          industry-standard interfaces.
   * @return A possibly empty set of devices.
   */
  <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> deviceClass );

  /** @return The devices of the specified class type and device identifier. */
  <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> clazz,
                                                          final DeviceId deviceId );

  /**
   * Provides access to a collection of devices, each of which conform to the
   * <em>device</em> filter specified.
   *
   * @param filterDevice An object encoding properties common to all devices of
   *          interest.
   * @return A possibly empty set of devices.
   */
  Collection<AbstractDevice> getAllDevices( final G2sDeviceIdentifier filterDevice );

  /**
   * Same as {@linkplain #getAllDevices(Class)}, but additionally filters out
   * all devices for which the host is not the owner.
   *
   * @param <T> A type extending {@link AbstractDevice}.
   * @param deviceClass A runtime reference to the desired sub-class of {@linkplain AbstractDevice}.
   * @return A collection of devices.
   */
  <T extends AbstractDevice> Collection<T> getAllOwnedDevices( final Class<T> deviceClass );

  /**
   * @return Access to the host algorithm's configuration.
   */
  HostAlgorithmConfig getConfig();

  /**
   * Looks up the device of the given class and device identifier.
   *
   * @param deviceClass A class reference defined per the G2S industry-standard
   *          interfaces.
   * @param deviceId The identifier of the device of interest.
   * @return The matching device of class {@code K}.
   */
  <K extends AbstractDevice> K getDevice( final Class<K> deviceClass,
                                          final DeviceId deviceId );

  <K extends AbstractDevice> K getDevice( final Class<K> deviceClass,
                                          final HostId deviceId );

  /**
   * Looks up the device matching the given identifier.
   *
   * @param deviceIdentifier An object encoding properties common to one device
   *          held by the egm.
   * @return The matching device.
   */
  AbstractDevice getDevice( final G2sDeviceIdentifier deviceIdentifier );

  /**
   * The EGM this algorithm serves; other lookups such as the comms device are reached through it.
   */
  CoreSmartHostEgm getEgm();

  /**
   * @return The EGM's unique identifier, wrapped as an instance of
   *         {@linkplain EgmId}.
   */
  EgmId getEgmId();

  /**
   * The event subscriptions this algorithm wants to receive.
   */
  EventSubscriptionFilterSet getEventSubscriptionFilterSet();

  /**
   * Fetches a single device of the specific type.
   *
   * @param deviceClass A class reference defined per the G2S industry-standard
   *          interfaces.
   * @return A single device of industry class {@code K}.
   */
  <K extends AbstractDevice> K getFirstDevice( final Class<K> deviceClass );

  /**
   * @return The schema version in use.
   */
  G2SSchemaVersion getSchemaVersion();

  /**
   * @return Whether the algorithm has been launched.
   */
  boolean isLaunched();

  /**
   * @return This object's running state
   */
  boolean isRunning();

  /**
   * Provides consistent logging for command outcomes.
   *
   * @param result The result from the underlying comms device exchange.
   * @param format A format string.
   * @param args An optional array of arguments to be inserted directly into the
   *          process of constructing the log record.
   */
  void logIt( final TransportAPICallResult result,
              final String format,
              final Object... args );

  /**
   * @see #logIt(TransportAPICallResult, String, Object...)
   * @param result A non-<em>null</em> reference to the result returned by some
   *          suitable exchange method.
   * @param message The message to log.
   */
  void logIt( final TransportAPICallResult result,
              final String message );

  /**
   * When a request requiring a response cannot be fulfilled for some reason,
   * an error response is returned with the given code and text.
   *
   * @param message the log message.
   * @param cause the request being answered.
   * @param category the error code.
   * @param content the error text.
   */
  void sendErrorResponse( final String message,
                          final AbstractG2SCommand cause,
                          final String category,
                          final String content );

  /**
   * Helper method for the common case where commands will be sent in a
   * response to other commands received.
   *
   * @param request The inbound message being answered.
   * @param response The response message.
   */
  TransportAPICallResult sendResponse( final TransportMessageInbound request,
                                       final TransportMessageOutbound response );

  /** Provides post-launch kickstarting of the algorithm's life */
  void start();

  /**
   * Decides whether a given event report is of interest to this algorithm.
   */
  boolean wantsEvent( final EventHandlerEventReport event );

}
