package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.Ticket;
import com.caldanix.g2s.smarthost.v1.egm.TicketFilter;
import com.caldanix.g2s.smarthost.v1.egm.TicketResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.IdGenerator;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Collection;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;

/**
 * A long-running thread carrying the business logic of a host algorithm.  Most
 * of its operations delegate to the owning {@linkplain HostAlgorithm}.
 * <p>
 * Each business logic gets its own logger, named after the communications
 * device identifier and the title.
 *
 * @param <T> The configuration class applicable to your implementation.
 */
abstract public class BusinessLogic<T extends HostAlgorithmConfig> extends LongRunningThreadSkeleton
{
  /**
   * The owning algorithm; nearly every method here forwards to it, so device lookups and sends
   * follow its state.
   */
  private final HostAlgorithm<T> algorithm;

  private static ModernLogger generateLogger( final String title, final HostAlgorithm<?> algorithm )
  {
    // The logger name combines the comms device id and the title, separated by a hyphen, so each
    // business logic thread logs under its own name. This needs the algorithm's EGM and comms
    // device to exist before construction.
    final String id = IdGenerator.generateId( algorithm.getEgm().getCommsDevice() );
    return LoggerFacade.getInstanceByClassName( algorithm.getClass(), id + "-" + title );
  }

  protected BusinessLogic( final String title, final HostAlgorithm<T> algorithm )
  {
    // The logger must be built in the super call, before the algorithm field is assigned, which is
    // why generateLogger is static and receives the algorithm as an argument.
    super( title, generateLogger( title, algorithm ) );

    this.algorithm = algorithm;
  }

  /**
   * Creates a ticket through the algorithm.
   *
   * @return An instance of {@link Ticket} that may be further customized by
   *         the caller.
   */
  public final Ticket createTicket( final String externalReference,
                                    final TicketFilter contributor )
  {
    return algorithm.createTicket( externalReference, contributor );
  }

  /**
   * The thread's work; failures are reported by throwing BusinessLogicException.
   */
  abstract public void execute() throws BusinessLogicException;

  public final Collection<AbstractDevice> getAllDevices()
  {
    return algorithm.getAllDevices();
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm#getAllDevices(java.lang.Class) */
  public final <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> deviceClass )
  {
    return algorithm.getAllDevices( deviceClass );
  }

  /** @return The devices of the specified class type and device identifier. */
  public final <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> clazz,
                                                                       final DeviceId deviceId )
  {
    return algorithm.getAllDevices( clazz, deviceId );
  }

  /** @return A collection of devices of the specified class type and owned by the host. */
  final public <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> clazz,
                                                                       final HostId ownerHostId )
  {
    return algorithm.getAllDevices( clazz, ownerHostId );
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm#getAllDevices(com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier) */
  public final Collection<AbstractDevice> getAllDevices( final G2sDeviceIdentifier filterDevice )
  {
    return algorithm.getAllDevices( filterDevice );
  }

  public final Collection<AbstractDevice> getAllDevices( final G2sDeviceIdentifier filterDevice,
                                                         final HostId ownerHostId,
                                                         final boolean mustBeOwner )
  {
    return algorithm.getAllDevices( filterDevice, ownerHostId, mustBeOwner );
  }

  final public <K extends AbstractDevice> Collection<K> getAllOwnedDevices( final Class<K> clazz )
  {
    return algorithm.getAllOwnedDevices( clazz );
  }

  /** @return Provides an instance of the setup contents */
  final public T getConfig()
  {
    return algorithm.getConfig();
  }

  /** @return The device of the specified class type and device identifier. */
  public final <K extends AbstractDevice> K getDevice( final Class<K> clazz,
                                                       final DeviceId deviceId )
  {
    return algorithm.getDevice( clazz,
                                deviceId );
  }

  /** @return A device instance of the class type supplied */
  final public <K extends AbstractDevice> K getDevice( final Class<K> clazz,
                                                       final HostId deviceId )
  {
    return algorithm.getDevice( clazz, deviceId );
  }

  public final AbstractDevice getDevice( final G2sDeviceIdentifier deviceIdentifier )
  {
    return algorithm.getDevice( deviceIdentifier );
  }

  /** @return Provides access to the EGM-specific unique identifier */
  final public EgmId getEgmId()
  {
    return algorithm.getEgmId();
  }

  /** @return A device of the class type specified if one exists */
  final public <K extends AbstractDevice> K getFirstDevice( final Class<K> clazz )
  {
    return algorithm.getFirstDevice( clazz );
  }

  final public HostId getHostId()
  {
    // The host id comes from the algorithm's configuration, not from any source object.
    return algorithm.getConfig().getHostId();
  }

  /** @return Provides the G2S XSD version being supported. */
  final public G2SSchemaVersion getSchemaVersion()
  {
    return algorithm.getSchemaVersion();
  }

  /** Hook for subclasses; does nothing by default. */
  public void init()
  {
  }

  public boolean isDeviceKnown( final G2sDeviceIdentifier deviceIdentifier )
  {
    return algorithm.isDeviceKnown( deviceIdentifier );
  }

  /**
   * Launch and running state are read from the algorithm, not from this thread, so every business
   * logic under one algorithm shares them.
   */
  public boolean isLaunched()
  {
    return algorithm.isLaunched();
  }

  /**
   * Overridden so the thread's own running flag is ignored when asked; stopping the algorithm
   * stops the check for every business logic under it.
   */
  @Override
  public boolean isRunning()
  {
    return algorithm.isRunning();
  }

  public void logIt( final TransportAPICallResult result,
                     final String message )
  {
    algorithm.logIt( result, message );
  }

  public void logResult( final TicketResult result,
                         final String message )
  {
    algorithm.logResult( result, message );
  }

  public void logResult( final TransportAPICallResult result,
                         final String message )
  {
    algorithm.logResult( result, message );
  }

  public G2sMessage parseMessage( final ResponseAPICallResult result )
  {
    return algorithm.parseMessage( result );
  }

  public G2sMessage parseMessage( final TransportMessageInbound message )
  {
    return algorithm.parseMessage( message );
  }

  /**
   * Hook called before shutdown; it does nothing by default.
   */
  public void prepShutdown()
  {
  }

  /**
   * Issues an error response to the given request through the algorithm.
   *
   * @see #sendResponse(TransportMessageInbound, TransportMessageOutbound)
   * @param message The log message.
   * @param request The command being answered.
   * @param category The error code.
   * @param reason The error text.
   */
  public void sendErrorResponse( final String message,
                                 final AbstractG2SCommand request,
                                 final String category,
                                 final String reason )
  {
    algorithm.sendErrorResponse( message, request, category, reason );
  }

  /**
   * Delivers a notification, which bears no associated response, to the EGM.
   *
   * @param notification The notification message.
   * @return A descriptor providing access to likely response class data
   */
  final public ResponseAPICallResult sendNotification( final AbstractG2SCommand notification )
  {
    return algorithm.sendNotification( notification );
  }

  /**
   * Sends the request and waits for the response of the given class.
   *
   * @param <K> A response command type associated with the <em>request</em>.
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @return The send result, and the response it potentially returned.
   */
  public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final AbstractG2SCommand request,
                                                                               final Class<K> response )
  {
    return algorithm.sendRequest( request, response );
  }

  /**
   * Sends the request and waits for a G2S response with the given name.
   *
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @return The send result, and the response it potentially returned.
   */
  @Deprecated
  public ResponseAPICallResult sendRequest( final AbstractG2SCommand request,
                                            final String responseName )
  {
    return algorithm.sendRequest( request, responseName );
  }

  /**
   * Same as {@linkplain #sendRequest(AbstractG2SCommand, Class)}, but with the
   * given timeout used for both timeout values of the algorithm's send.
   *
   * @param seconds The timeout.
   * @param request A command properly initialized.
   * @param response The expected response class.
   * @return The send result, and the response it potentially returned.
   */
  public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final long seconds,
                                                                               final AbstractG2SCommand request,
                                                                               final Class<K> response )
  {
    // The same timeout is passed for both timeout values of the algorithm's send.
    return algorithm.sendRequest( seconds, seconds, request, response );
  }

  /**
   * Same timeout rule as the Class-based overload, with the response matched by name.
   */
  public ResponseAPICallResult sendRequest( final long seconds,
                                            final AbstractG2SCommand request,
                                            final String responseName )
  {
    return algorithm.sendRequest( seconds, seconds, request, responseName );
  }

  /**
   * Implemented to adapt {@linkplain HostAlgorithm#sendResponse(TransportMessageInbound, TransportMessageOutbound)}
   *
   * @param request The original command to which the response is being issued.
   * @param response The response.
   * @return An object potentially holding extended information about the result
   *         of the attempted delivery.
   */
  public TransportAPICallResult sendResponse( final TransportMessageInbound request,
                                              final TransportMessageOutbound response )
  {
    return algorithm.sendResponse( request, response );
  }

  /** Transfers the passed flag to the algorithm as well as to this thread */
  @Override
  public void setRunning( final boolean running )
  {
    // The algorithm is updated first, so isRunning(), which reads the algorithm, already shows the
    // new state when the thread's own flag changes.
    algorithm.setRunning( running );

    super.setRunning( running );
  }

  @Override
  public String toString()
  {
    // Includes the algorithm's toString, so the text also describes the algorithm.
    return "#" + getSerialNumber() + ", title=" + getTitle() + ", algorithm=" + algorithm;
  }

  protected CommunicationsDevice getCommsDevice()
  {
    return algorithm.getEgm().getCommsDevice();
  }


  /**
   * An unchecked or checked failure raised out of execute; the Throwable form reuses the cause's
   * message as its text.
   */
  static public final class BusinessLogicException extends UberException
  {
    private static final long serialVersionUID = 1L;

    public BusinessLogicException( final String msg )
    {
      super( msg );
    }

    public BusinessLogicException( final Throwable t )
    {
      // The message goes in as an argument to "%s", so a '%' in it is printed as-is instead of
      // being read as a format specifier.
      super( t, "%s", t.getMessage() );
    }
  }

}
