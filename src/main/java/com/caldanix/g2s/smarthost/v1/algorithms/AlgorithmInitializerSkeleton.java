package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.logger.LoggerProvider;

/**
 * A skeletal initializer implementation filling in many of the minor details
 * thereby permitting subclasses to focus on the primary business task.  In
 * particular, access to the egm's identifier is provided.
 *
 */
abstract public class AlgorithmInitializerSkeleton extends LoggerProvider implements AlgorithmInitializer
{
  /**
   * Every lookup, send and log call in this class is delegated to this source, which is also
   * handed to the logger superclass.
   */
  private final AlgorithmInitializerSource source;

  protected AlgorithmInitializerSkeleton( final AlgorithmInitializerSource source )
  {
    // The source is passed up as the logger, so log output from this initializer goes through the
    // source's logging.
    super( source );

    this.source = source;
  }

  /**
   * Subclasses are responsible for implementing the initialization work.
   *
   * @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializer#execute()
   */
  @Override
  abstract public boolean execute();

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializer#getAllDevices(java.lang.Class) */
  @Override
  public <K extends AbstractDevice> Collection<K> getAllDevices( final Class<K> deviceClass )
  {
    return source.getAllDevices( deviceClass );
  }

  /**
   * Provides all devices active with the host regardless of use using the
   * industry-standard {@link DeviceClass}.
   *
   * @param deviceClass The industry class name of the devices requested.
   * @return A possibly empty set of devices.
   */
  public Collection<AbstractDevice> getAllDevices( final DeviceClass deviceClass )
  {
    return source.getAllDevices( new DeviceIdentifierImpl( deviceClass,
                                                           DeviceId.ALL_DEVICES ) );
  }

  /**
   * Same as {@linkplain #getAllDevices(Class)}, but additionally filters out all
   * devices for which the host is not the owner.
   *
   * @param deviceClass The G2S <em>deviceClass</em> associated with the devices
   *          being filtered.
   * @param <T> A device class instance type.
   * @return A new collection of devices, where the host is the owner.
   */
  public <T extends AbstractDevice> Collection<T> getAllOwnedDevices( final Class<T> deviceClass )
  {
    // The result is a fresh list, so callers may change it without affecting the source's
    // collection.
    final List<T> result = new ArrayList<>();
    for ( final AbstractDevice device : source.getAllDevices( deviceClass ) )
    {
      // The host id is fetched from the source on each pass; ownership alone counts here, so a
      // device on which the host is only a guest is left out.
      if ( device.isOwner( getHostId() ) )
      {
        // The cast is unchecked, but the source was asked for deviceClass, so its elements are
        // taken to be of type T.
        result.add( (T)device );
      }
    }
    return result;
  }

  /**
   * Same as {@linkplain #getAllDevices(DeviceClass)}, but additionally filters
   * out all devices for which the host is not the owner.
   *
   * @param deviceClass The G2S <em>deviceClass</em> associated with the devices
   *          being filtered.
   * @return A new collection of devices, where the host is the owner.
   */
  public Collection<AbstractDevice> getAllOwnedDevices( final DeviceClass deviceClass )
  {
    final List<AbstractDevice> result = new ArrayList<>();
    // DeviceId.ALL_DEVICES paired with the class builds a filter matching every device of that
    // class, whatever its id.
    for ( final AbstractDevice device : source.getAllDevices( new DeviceIdentifierImpl( deviceClass,
                                                                                        DeviceId.ALL_DEVICES ) ) )
    {
      // Only owned devices are kept; an empty source result yields an empty list, never null.
      if ( device.isOwner( getHostId() ) )
      {
        result.add( device );
      }
    }
    return result;
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializer#getDevice(java.lang.Class,
   *      com.caldanix.gsa.g2s.core.types.DeviceId) */
  @Override
  public <K extends AbstractDevice> K getDevice( final Class<K> deviceClass,
                                                 final DeviceId deviceId )
  {
    return source.getDevice( deviceClass, deviceId );
  }

  /**
   * Same as {@linkplain #getDevice(Class, DeviceId)}, but provides a device
   * instance for the device whose identifier is derived from the host's
   * identifier.
   *
   * @param deviceClass An object hosted by the <em>host</em> itself.
   * @param <T> An instance of a class extending {@linkplain AbstractDevice}.
   * @return An instance of <em>T</em>, when one may be found.
   */
  public <T extends AbstractDevice> T getDeviceByHostId( final Class<T> deviceClass )
  {
    // The device id is built from the host id, so this finds the device whose number equals the
    // host's identifier.
    return source.getDevice( deviceClass,
                             DeviceId.getInstance( source.getHostId() ) );
  }

  /**
   * Provides access to the equipment-level unique identifier.
   *
   * @see AlgorithmInitializerSource#getEgmId()
   * @return The EGM's identifier.
   */
  public EgmId getEgmId()
  {
    return source.getEgmId();
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializer#getFirstDevice(java.lang.Class) */
  @Override
  public <K extends AbstractDevice> K getFirstDevice( final Class<K> deviceClass )
  {
    return source.getFirstDevice( deviceClass );
  }

  /**
   * Scans through all devices of the class specified, and returns the first
   * one for which the host is the "owner" or a "guest".  If no such device can
   * be found, then a <em>null</em> reference is returned.
   *
   * @see #getFirstDevice(Class)
   * @param deviceType The desired device class contract.
   * @param <T> Refers to the implementation class associated with
   *          <em>deviceType</em>.
   * @return The desired device, or <em>null</em>.
   */
  public <T extends AbstractDevice> T getFirstOwnedOrGuestDevices( final Class<T> deviceType )
  {
    // The first match is returned in the source's iteration order, which getAllDevices() documents
    // as arbitrary, so with several matches the choice is not stable.
    for ( final AbstractDevice device : source.getAllDevices( deviceType ) )
    {
      // Owner is tested before guest, but either one qualifies, so a guest device can be returned
      // ahead of a later owned device.
      if ( device.isOwner( getHostId() ) || device.isDeviceGuest( getHostId() ) )
      {
        return (T)device;
      }
    }

    // Returns null both when no device of this class exists and when none is owned or guest-held
    // by the host.
    return null;
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource#getHostId() */
  public HostId getHostId()
  {
    return source.getHostId();
  }

  /** @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializer#getSchemaVersion() */
  @Override
  public G2SSchemaVersion getSchemaVersion()
  {
    return source.getSchemaVersion();
  }

  /**
   * Logs a failed delivery of the given command, using a consistent tone.
   *
   * @param result A non-<em>null</em> reference to the result returned by some
   *          suitable exchange method.
   * @param command A non-<b><em>null</em></b> request associated with the
   *          <em>result</em>.
   */
  public final void logIt( final TransportAPICallResult result,
                           final AbstractG2SCommand command )
  {
    // A command with no summary falls back to "unknown.unknown", so the message reads "Failed to
    // deliver the unknown.unknown command".
    final String msg = "Failed to deliver the " + AbstractG2SCommand.Util.getSummary( command,
                                                                                      "unknown.unknown" )
                       + " command";
    // msg goes on as the format argument with no args, so a '%' inside the summary would be read
    // as a format specifier.
    source.logIt( result, msg );
  }

  /**
   * Logging is delegated to the source, so the source is what gets described.
   *
   * @return A description naming the source.
   */
  @Override
  public String toString()
  {
    return "AlgorithmInitializer( source=" + source + " )";
  }


  /**
   * Performs a normal <em>debug</em> logging operation, passing the flag and
   * the argument array on as the format arguments.
   *
   * @param msg The format string.
   * @param flag Passed as the first format argument.
   * @param args Passed as the second format argument.
   */
  protected final void debugf( final String msg, final boolean flag, final Object... args )
  {
    // Both values are packed into one Object array, so the format sees exactly two arguments: the
    // flag, then the whole args array as a single object.
    super.debugf( msg, new Object[] { flag, args } );
  }

  /**
   * Provides access to the devices associated with the host for which this
   * algorithm pertains.
   *
   * @return A list of all devices active on the host.  The order of the devices
   *         returned is arbitrary and so must not be assumed to hold any
   *         specific value.
   */
  protected final Collection<AbstractDevice> getAllDevices()
  {
    return source.getAllDevices();
  }

  /**
   * The default comment string inserted into outgoing commands in the event
   * that these requests leave the comment unspecified.
   * <p>
   * The below definition is intended to be over-ridden by implementing classes
   * and so always returns an empty string.
   *
   * @return A human-readable phrase describing why this object exists within
   *         the context of the smart-host environment.
   */
  protected String getCommandComment()
  {
    // An empty string here means sendRequest leaves an empty comment empty unless a subclass
    // overrides this.
    return "";
  }

  /**
   * Provides direct delegated access to the hosted EGM.
   *
   * @return A reference to the host's EGM in support of command execution.
   */
  protected final CoreSmartHostEgm getEgm()
  {
    return source.getEgm();
  }

  /**
   * Handles an error reporting dialog for exchange conditions that will appear
   * quite commonly.  This method centralizes the reporting mechanism so that
   * the general layout of the resulting log records appear consistent over all
   * of the functional operations.
   *
   * @param result A non-<em>null</em> reference to the result returned by some
   *          suitable exchange method.
   * @param format The message format.
   * @param args Arguments for the <em>format</em>.
   */
  protected final void logIt( final TransportAPICallResult result,
                              final String format,
                              final Object... args )
  {
    source.logIt( result, format, args );
  }

  /**
   * Formats and writes some common operational statistics from the log status
   * scanning operations.
   *
   * @param device The object being scanned.
   * @param jobName The title written ahead of the statistics.
   * @param status The actual log status being reported.
   */
  protected final void logLogStatus( final AbstractDevice device,
                                     final String jobName,
                                     final G2sLogStatus status )
  {
    // The device parameter is not used; only the job name and the two counters are written.
    infof( "%s", jobName );
    infof( "* Last Sequence : %d", status.getLastSequence() );
    infof( "* Total Entries : %d", status.getTotalEntries() );
  }

  /**
   * Sets the comment of the notification and delivers it.
   *
   * @param notification A notification message.
   * @param comment An easy-to-read string inserted into the notification
   *          message's comment field.
   * @return The send result from the underlying exchange call.
   */
  protected ResponseAPICallResult sendNotification( AbstractG2SCommand notification,
                                                    final String comment )
  {
    // Any comment already on the notification is overwritten, even with an empty string.
    notification.setComment( comment );
    return source.sendNotification( notification );
  }

  /**
   * Sends the request, first filling an empty comment with
   * {@linkplain #getCommandComment()}.
   *
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @param response The response class associated with the <em>request</em>.
   * @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource#sendRequest(com.caldanix.gsa.g2s.commands.AbstractG2SCommand,
   *      java.lang.Class)
   */
  protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final AbstractG2SCommand request,
                                                                                  final Class<K> response )
  {
    // Only an empty comment is replaced; a comment the caller already set is kept, and a null
    // comment would throw here.
    if ( request.getComment().isEmpty() )
    {
      request.setComment( getCommandComment() )
      ;
    }

    return source.sendRequest( request, response );
  }

  /**
   * Sends the request with the supplied comment, overriding any comment
   * already set on it.
   *
   * @param request A previously setup message about to be sent.
   * @param response A suitable reference to the response model expected.
   * @param comment A human-readable phrase describing why the request is being
   *          sent.
   * @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource#sendRequest(com.caldanix.gsa.g2s.commands.AbstractG2SCommand,
   *      java.lang.Class)
   */
  protected <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest( final AbstractG2SCommand request,
                                                                                  final Class<K> response,
                                                                                  final String comment )
  {
    // Unlike the two-argument overload, this always overwrites, so passing an empty comment clears
    // any existing one.
    request.setComment( comment );
    return source.sendRequest( request, response );
  }

  /**
   * Sends the request, naming the expected response, first filling an empty
   * comment with {@linkplain #getCommandComment()}.
   *
   * @param request A new command object ready to be delivered to the
   *          communications device.
   * @param expectedResponse The name of the expected response.
   * @return The send result, and the response it potentially returned.
   * @see com.caldanix.g2s.smarthost.v1.algorithms.AlgorithmInitializerSource#sendRequest(com.caldanix.gsa.g2s.commands.AbstractG2SCommand,
   *      java.lang.String)
   */
  protected ResponseAPICallResult sendRequest( final AbstractG2SCommand request,
                                               final String expectedResponse )
  {
    // Same fill-if-empty rule as the Class-based overload, so both kinds of request get the
    // default comment.
    if ( request.getComment().isEmpty() )
    {
      request.setComment( getCommandComment() );
    }

    return source.sendRequest( request, expectedResponse );
  }
}
