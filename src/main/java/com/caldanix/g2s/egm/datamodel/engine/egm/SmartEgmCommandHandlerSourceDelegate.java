/*
 * Wraps another SmartEgmCommandHandlerSource and forwards each interface call to it unchanged,
 * returning its result. The one exception is getOutcomeRecordFactory, which builds a new
 * OutcomeRecordFactory on every call instead of asking the wrapped source. Being abstract, it lets
 * a subclass override just the calls it needs to change and inherit the rest. Logging goes through
 * the LoggerProvider set up with the same source. Because the forwarded getters return whatever
 * the wrapped source returns, a subclass and its source share its managers, configuration and host
 * lookups.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.egm.gamedelay.GameDelayManager;
import com.caldanix.g2s.egm.datamodel.engine.egm.games.outcomerecord.OutcomeRecordFactory;
import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import uber.prime.logger.LoggerProvider;
import uber.prime.threads.UberThread;
import uber.prime.types.APICallResult;

public abstract class SmartEgmCommandHandlerSourceDelegate extends LoggerProvider implements SmartEgmCommandHandlerSource
{

    /**
     * The wrapped source that receives every forwarded call; it is fixed at construction.
     */
    private final SmartEgmCommandHandlerSource source;

    /**
     * The same source serves both as LoggerProvider's argument and as the forwarding target, so
     * log output and forwarded calls go to one object. Only subclasses or code in this package can
     * call this constructor.
     */
    protected SmartEgmCommandHandlerSourceDelegate( final SmartEgmCommandHandlerSource source )
    {
        super( source );
        this.source = source;
    }

    @Override
    public void closeCommunications( final HostId hostId )
    {
        source.closeCommunications( hostId );
    }

    @Override
    public Thread createThread( final UberThread runnable, final String name )
    {
        // Returns whatever thread the wrapped source creates; this method starts nothing.
        return source.createThread( runnable, name );
    }

    @Override
    public void dispatch( final G2sMessage message )
    {
        source.dispatch( message );
    }

    @Override
    public void generateEvent( final AbstractDevice device, final String eventName )
    {
        // Each generateEvent overload forwards to the overload of the same shape, so the event
        // arguments reach the source exactly as given.
        source.generateEvent( device, eventName );
    }

    @Override
    public void generateEvent( final AbstractDevice device, final String eventName, final AbstractDevice[] associatedDevices )
    {
        source.generateEvent( device, eventName, associatedDevices );
    }

    @Override
    public void generateEvent( final AbstractDevice device, final String eventName, final AbstractDevice[] associatedDevices, final long secondDimension )
    {
        source.generateEvent( device, eventName, associatedDevices, secondDimension );
    }

    @Override
    public void generateEvent( final AbstractDevice device, final String eventName, final boolean conditional )
    {
        source.generateEvent( device, eventName, conditional );
    }

    @Override
    public void generateEvent( final AbstractDevice device, final String eventName, final boolean conditionA, final boolean conditionB )
    {
        source.generateEvent( device, eventName, conditionA, conditionB );
    }

    @Override
    public SmartEgmConfig getConfig()
    {
        return source.getConfig();
    }

    @Override
    public G2sCommandDestinationImpl getDestinationAcceptable( final AbstractDevice device )
    {
        return source.getDestinationAcceptable( device );
    }

    @Override
    public DestinationManager getDestinationManager()
    {
        return source.getDestinationManager();
    }

    @Override
    public DeviceManager getDeviceManager()
    {
        return source.getDeviceManager();
    }

    @Override
    public EgmId getEgmId()
    {
        return source.getEgmId();
    }

    @Override
    public EgmStateManager getEgmStateManager()
    {
        return source.getEgmStateManager();
    }

    @Override
    public GameDelayManager getGameDelayManager()
    {
        return source.getGameDelayManager();
    }

    @Override
    public HandpayManager getHandpayManager()
    {
        return source.getHandpayManager();
    }

    @Override
    public Host getHost( final HostId hostId )
    {
        return source.getHost( hostId );
    }

    @Override
    public KeepAliveManager.KeepAliveManagerClient getKeepAliveManagerClient()
    {
        return source.getKeepAliveManagerClient();
    }

    @Override
    public LockManager getLockManager()
    {
        // Holds no LockManager of its own: lock calls made through a delegate reach whatever
        // manager the wrapped source supplies.
        return source.getLockManager();
    }

    @Override
    public LogManager getLogManager()
    {
        return source.getLogManager();
    }

    @Override
    public MasterCommandHandler getMasterCommandHandler()
    {
        return source.getMasterCommandHandler();
    }

    @Override
    public OutcomeRecordFactory getOutcomeRecordFactory()
    {
        // Unlike the other getters, this does not consult the wrapped source. Each call returns a
        // fresh OutcomeRecordFactory, so two calls never yield the same object, and state kept in
        // one factory is not seen through the next.
        return new OutcomeRecordFactory();
    }

    @Override
    public G2SSchemaVersion getSchemaVersion()
    {
        return source.getSchemaVersion();
    }

    @Override
    public void getTransportOptions( final Host host )
    {
        source.getTransportOptions( host );
    }

    @Override
    public String getUnsupportedCommand()
    {
        return source.getUnsupportedCommand();
    }

    @Override
    public boolean isDeviceClassSupported( final DeviceClass deviceClass )
    {
        // Capability queries such as this one and the enabled flags below are answered by the
        // source on each call; nothing is cached here.
        return source.isDeviceClassSupported( deviceClass );
    }

    @Override
    public boolean isGamePlayEnabled()
    {
        return source.isGamePlayEnabled();
    }

    @Override
    public boolean isMoneyInEnabled()
    {
        return source.isMoneyInEnabled();
    }

    @Override
    public boolean isMoneyOutEnabled()
    {
        return source.isMoneyOutEnabled();
    }

    @Override
    public void notify( final SmartEgm.SmartEgmListenerExecute listener )
    {
        source.notify( listener );
    }

    @Override
    public void notifyStateChange( final AbstractDevice device )
    {
        source.notifyStateChange( device );
    }

    @Override
    public void openCommunications( final HostId hostId )
    {
        source.openCommunications( hostId );
    }

    @Override
    public void removeHost( final HostId hostId )
    {
        source.removeHost( hostId );
    }

    @Override
    public void restartEgm()
    {
        source.restartEgm();
    }

    @Override
    public void setEgmDataModelState( final EgmDataModelState state )
    {
        source.setEgmDataModelState( state );
    }

    @Override
    public void start()
    {
        // Starting a delegate starts the wrapped source itself; calling start on several delegates
        // of one source starts that source each time.
        source.start();

    }

    @Override
    public void stopEGMGracefully()
    {
        // Forwards directly; the delegate holds nothing but the source, so there is nothing of its
        // own to stop.
        source.stopEGMGracefully();
    }

    @Override
    public APICallResult transmitCommand( final G2sCommandDestinationImpl dest, final G2sCommand command )
    {
        // The APICallResult comes straight from the source's same-shaped overload.
        return source.transmitCommand( dest, command );
    }

    @Override
    public void transmitCommand( final Host host, final FastG2sCommand command )
    {
        // The FastG2sCommand overload returns nothing, so a caller here gets no result.
        source.transmitCommand( host, command );
    }

    @Override
    public APICallResult transmitCommand( final Host host, final G2sCommand command )
    {
        return source.transmitCommand( host, command );
    }

    @Override
    public void transmitError( final AbstractG2SCommand request, final AbstractDevice device, final String errorCode, final String errorText )
    {
        source.transmitError( request, device, errorCode, errorText );
    }

    @Deprecated
    @Override
    public void transmitError( final G2sMessage originalMessage, final AbstractDevice device, final String errorCode, final String errorText )
    {
        source.transmitError( originalMessage, device, errorCode, errorText );
    }

    @Deprecated
    @Override
    public void transmitError( final G2sMessage originalMessage, final AbstractDevice device, final ValidateResult result )
    {
        source.transmitError( originalMessage, device, result );
    }

    @Deprecated
    @Override
    public void transmitError( final G2sMessage message, final String errorCode, final String errorText )
    {
        // Forwards only the message and the error fields; no device is passed.
        source.transmitError( message, errorCode, errorText );
    }

    @Override
    public APICallResult transmitResponse( final Host host, final AbstractG2SCommand request, final AbstractG2SCommand response )
    {
        // Request and response are forwarded together, leaving any pairing of the two to the
        // source.
        return source.transmitResponse( host, request, response );
    }
}
