/*
 * Services that command handlers draw from the EGM they work for. They cover host communication
 * control, device event generation, and transmission of commands, responses and errors. They also
 * cover state and capability queries and access to shared managers such as the LockManager,
 * DeviceManager and LogManager. Only signatures are declared, so each call's behaviour rests with
 * the implementation; SmartEgmCommandHandlerSourceDelegate forwards them all to another instance.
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

import uber.prime.logger.ModernLogger;
import uber.prime.threads.UberThread;
import uber.prime.types.APICallResult;

public interface SmartEgmCommandHandlerSource extends ModernLogger
{
    public void closeCommunications( HostId hostId );

    /**
     * Same signature as LockManagerSource.createThread, yet the two interfaces are separate types,
     * so implementing this one does not by itself make an object a LockManagerSource.
     */
    public Thread createThread( UberThread runnable, String name );

    public void dispatch( G2sMessage message );

    /**
     * The five generateEvent overloads differ only in their extra arguments: associated devices, a
     * secondDimension value, or one or two boolean conditions. Three of them match
     * LockManagerSource's overloads exactly.
     */
    public void generateEvent( AbstractDevice device, String eventName );

    public void generateEvent( AbstractDevice device, String eventName, AbstractDevice[] associatedDevices );

    public void generateEvent( AbstractDevice device, String eventName, AbstractDevice[] associatedDevices, long secondDimension );

    public void generateEvent( AbstractDevice device, String eventName, boolean conditional );

    public void generateEvent( AbstractDevice device, String eventName, boolean conditionA, boolean conditionB );

    public SmartEgmConfig getConfig();

    /**
     * Returns a G2sCommandDestinationImpl, the type taken by the first transmitCommand overload.
     */
    public G2sCommandDestinationImpl getDestinationAcceptable( AbstractDevice device );

    public DestinationManager getDestinationManager();

    public DeviceManager getDeviceManager();

    public EgmId getEgmId();

    public EgmStateManager getEgmStateManager();

    public GameDelayManager getGameDelayManager();

    public HandpayManager getHandpayManager();

    public Host getHost( HostId hostId );

    public KeepAliveManager.KeepAliveManagerClient getKeepAliveManagerClient();

    public LockManager getLockManager();

    public LogManager getLogManager();

    public MasterCommandHandler getMasterCommandHandler();

    public OutcomeRecordFactory getOutcomeRecordFactory();

    public G2SSchemaVersion getSchemaVersion();

    public void getTransportOptions( Host host );

    public String getUnsupportedCommand();

    public boolean isDeviceClassSupported( DeviceClass deviceClass );

    public boolean isGamePlayEnabled();

    public boolean isMoneyInEnabled();

    public boolean isMoneyOutEnabled();

    public void notify( SmartEgm.SmartEgmListenerExecute listener );

    public void notifyStateChange( AbstractDevice device );

    public void openCommunications( HostId hostId );

    public void removeHost( HostId hostId );

    public void restartEgm();

    public void setEgmDataModelState( EgmDataModelState state );

    public void start();

    public void stopEGMGracefully();

    /**
     * Of the three transmitCommand overloads, a G2sCommand goes to a destination or to a host and
     * yields an APICallResult, while a FastG2sCommand to a host yields nothing.
     */
    public APICallResult transmitCommand( final G2sCommandDestinationImpl dest, final G2sCommand command );

    public void transmitCommand( final Host host, final FastG2sCommand command );

    public APICallResult transmitCommand( final Host host, final G2sCommand command );

    /**
     * This transmitError takes the request command; the three deprecated ones below take a raw
     * G2sMessage instead, and the last of them takes no device.
     */
    public void transmitError( final AbstractG2SCommand request, final AbstractDevice device, final String errorCode, final String errorText );
    
    @Deprecated
    public void transmitError( final G2sMessage originalMessage, final AbstractDevice device, final String errorCode, final String errorText );

    @Deprecated
    public void transmitError( final G2sMessage originalMessage, final AbstractDevice device, final ValidateResult result );

    @Deprecated
    public void transmitError( final G2sMessage message, final String errorCode, final String errorText );

    public APICallResult transmitResponse( final Host host, final AbstractG2SCommand request, final AbstractG2SCommand response );
}
