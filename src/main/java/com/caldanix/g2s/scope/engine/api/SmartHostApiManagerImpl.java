package com.caldanix.g2s.scope.engine.api;

import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceApi;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sRawXmlWrapper;
import com.caldanix.gsa.g2s.commands.G2sXmlWrapper;
import com.caldanix.gsa.g2s.commands.NotificationMessage;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.types.AsyncTransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;

/**
 * The {@code SmartHostApiManagerImpl} is a simple ApiManager that sends commands and messages through
 * the {@link SmartHostPlatformSingleton}.
 */
public final class SmartHostApiManagerImpl
    extends ApiManagerSkeleton {

    //
    // Members: Static.
    //

    /**
     * The next sequence number used to number submissions.
     */
    private static final AtomicInteger NEXT_SEQUENCE_NUMBER = new AtomicInteger( 1 );

    //
    // Members
    //
    private final ModernLogger lgr;

    //
    // Members: Instance.
    //

    /**
     * The local logger reference.
     */
    private final ModernLogger logger =
        LoggerFacade.getInstanceByClassName( SmartHostApiManagerImpl.class,
                                             "api-manager" );

    /**
     * Constructs the manager and its send logger.
     */
    public SmartHostApiManagerImpl() {
        // Send details go to this separate "CustomSend" logger, while submission numbers go to the
        // class logger.
        this.lgr = LoggerFacade.getInstance("CustomSend", "");
    }

    /**
     * Asynchronously sends a command. A sequence number is generated for each submission and
     * written to the log.
     *
     * @param   command           the command that will be sent to the EGM.
     * @param   context           the host id (not used; the configured host id is used instead).
     * @param   egmId             the unique EGM identifier of the EGM to which the command will be sent.
     * @param   expectedResponse  the expected command response.
     * @param   sendParameters    the send parameters
     *
     * @return  the result of the submission
     *
     * @throws  Exception  if we had problems with the guts of the system.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final AbstractG2SCommand command,
                                                    final HostId context,
                                                    final EgmId egmId,
                                                    final String expectedResponse,
                                                    final GsaSendParameters sendParameters )
    throws Exception {

        // The context argument is ignored; submitCommandAsync always sends with the configured
        // host id. Logging is requested because this path has not logged the command yet.
        return this.submitCommandAsync( command, egmId, expectedResponse, true, sendParameters );
    }

    /**
     * Builds a command of the given class and sends it asynchronously. A sequence number is
     * generated for each submission and written to the log.
     *
     * @param   commandClass      the type of command that will be sent to the EGM.
     * @param   context           the host id set on the command.
     * @param   egmId             the unique EGM identifier of the EGM to which the command will be sent.
     * @param   device            the device for the command.
     * @param   params            the values for the command parameters
     * @param   expectedResponse  the expected command response.
     * @param   sendParameters    the send parameters
     *
     * @return  the result of the submission
     *
     * @throws  Exception  if we had problems with the guts of the system.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final Class<? extends AbstractG2SCommand> commandClass,
                                                    final HostId context,
                                                    final EgmId egmId,
                                                    final G2sCommandDevice device,
                                                    final Map<String, String> params,
                                                    final String expectedResponse,
                                                    final GsaSendParameters sendParameters )
    throws Exception {

        AbstractG2SCommand command;

        // With no parameters the command class needs a (device) constructor; otherwise it needs a
        // (device, CommandParams) constructor. A null map throws here.
        if ( params.isEmpty() ) {

            ClassUtil.UberConstructor<? extends AbstractG2SCommand> constructor =
                ClassUtil.getConstructor( commandClass, G2sCommandDevice.class );
            command = constructor.newInstance( device );

        } else {

            AbstractG2SCommand.CommandParams commandParams = new AbstractG2SCommand.CommandParams( params );
            ClassUtil.UberConstructor<? extends AbstractG2SCommand> constructor =
                ClassUtil.getConstructor( commandClass, G2sCommandDevice.class, AbstractG2SCommand.CommandParams.class );
            command = constructor.newInstance( device, commandParams );

        }

        // The host id set here is carried on the command, but the send itself uses the configured
        // host id.
        command.setHostId( context );

        // Notification commands need the notification session type before they are sent.
        if ( command instanceof NotificationMessage ) {
            command.setSessionType( G2sSessionType.NOTIFICATION );
        }

        // Logged here, together with the parameters, so submitCommandAsync is told not to log the
        // command again.
        this.logIt( egmId, params, command );
        return this.submitCommandAsync( command, egmId, expectedResponse, false, sendParameters );
    }

    /**
     * Asynchronously sends a prepared transport message.
     *
     * @param   context         the host id from which the message is sent.
     * @param   egmId           the unique EGM identifier of the EGM to which the message will be sent.
     * @param   message         the message to send
     * @param   sendParameters  the send parameters
     *
     * @return  the result of the submission
     *
     * @throws  Exception  if we had problems with the guts of the system.
     */
    @Override
    public AsyncTransportAPICallResult submitAsync( final HostId context,
                                          final EgmId egmId,
                                          final TransportMessageOutbound message,
                                          final GsaSendParameters sendParameters )
    throws Exception {

        // Unlike the command path, context is not checked, and the given context is the one used
        // for the send.
        ValidateUtils.notNull( egmId );
        ValidateUtils.notNull( message );
        ValidateUtils.notNull( sendParameters );

        // Shares the static counter with command submissions, so numbers rise across all instances
        // and both paths.
        int sequenceNumber = NEXT_SEQUENCE_NUMBER.getAndIncrement();

        this.logIt( egmId, message );
        this.logger.infof( "Submit My Command #%d: %s", sequenceNumber, message.getQualifiedCommandName() );

        AsyncTransportAPICallResult result;

        final SmartHostPlatformSingleton platform = SmartHostPlatformSingleton.getInstance();
        result = platform.sendCommandAsync( context, egmId, message, sendParameters );

        this.logger.infof( "Submit Result     #%d: %s", sequenceNumber, result );
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return ( "SmartHostApiManagerImpl()" );
    }

    /**
     * Returns the effective time-to-live for an EGM, falling back to the data model default.
     *
     * @param   egmId  the egm
     *
     * @return  the time to live it wants.
     */
    long getEffectiveTimeTolive( final EgmId egmId ) {

        // Starts from the data model default and is replaced only when the builder service, the
        // EGM and its communications device all exist.
        long timeToLive = DataModelManagerConfig.getInstance().getTimeToLive();
        UberOptional<EgmBuilderServiceApi> optional =
            PlatformServicesManagerFactoryImpl.getServiceApi( EgmBuilderServiceApi.class, true );
        if ( optional.isPresent() ) {

            // The EGM is looked up under the configured host id, not a host id passed by the
            // caller.
            CommsManagerEGM egm = optional.get().getEgm( ConfigOptions.getConfig().getHostId(), egmId );
            if ( egm != null ) {
                CommunicationsDevice commsDevice =
                    egm.getDevice( CommunicationsDevice.class,
                                                          ConfigOptions.getConfig().getHostId() );
                if ( commsDevice != null ) {
                    timeToLive = commsDevice.getEffectiveTimeToLive();
                }
            }
        }

        return ( timeToLive );
    }

    //
    // Methods: Instance.
    //

    /**
     * Display the command.
     *
     * @param  command  the command
     */
    private void logCommand( final AbstractG2SCommand command ) {

        this.lgr.infof(
            "Command: %s [%s]",
            command.getQualifiedCommandName(), command.getClass() );

        if ( command instanceof G2sXmlWrapper ) {

            // For a XML wrapper, toString is used as its XML form.
            this.lgr.infof( "XML: %s", command.toString() );

        } else if ( command instanceof G2sRawXmlWrapper ) {

            // toXML may throw; a failure falls back to printing the command to standard output and
            // never stops the send.
            try {
                this.lgr.infof( "XML: %s", command.toXML() );
            } catch ( final Exception e ) {
                SystemUtil.println( "XML: " + command );
            }
        }
    }

    /**
     * Display the header.
     *
     * @param  egmId  the EGM
     */
    private void logHeader( final EgmId egmId ) {
        this.lgr.infof( "------------------------------------------------------------------------" );
        this.lgr.infof( "EGM ID : %s", egmId );
    }

    /**
     * Log command.
     *
     * @param  egmId    the EGM
     * @param  command  the command
     */
    private void logIt( final EgmId egmId,
                        final AbstractG2SCommand command ) {

        this.logHeader( egmId );
        this.logCommand( command );
    }

    /**
     * Display the command.
     *
     * @param  egmId    the EGM
     * @param  params   the command parameters.
     * @param  command  the command
     */
    private void logIt( final EgmId egmId,
                        final Map<String, String> params,
                        final AbstractG2SCommand command ) {

        this.logHeader( egmId );
        this.logCommand( command );

        // Called only after the command was built, so params is non-null here.
        if ( params.isEmpty() ) {

            this.lgr.infof( "No command parameters." );

        } else {

            for ( String key : params.keySet() ) {
                this.lgr.infof( "Parameter: %s='%s'", key, params.get( key ) );
            }
        }
    }

    /**
     * Display the message.
     *
     * @param  egmId    the EGM
     * @param  message  the message
     */
    private void logIt( final EgmId egmId,
                        final TransportMessageOutbound message) {

        this.logHeader( egmId );
        this.lgr.infof( "Message: %s", message );
    }

    /**
     * Asynchronously sends a command using the configured host id. A sequence number is generated
     * for each submission, set in the command comment and written to the log.
     *
     * @param   command           the command that will be sent to the EGM.
     * @param   egmId             the unique EGM identifier of the EGM to which the command will be sent.
     * @param   expectedResponse  the expected command response.
     * @param   logIt             boolean indicating if the command should be logged or not.
     * @param   sendParameters    the send parameters
     *
     * @return  the result of the submission
     *
     * @throws  Exception  if we had problems with the guts of the system.
     */
    private AsyncTransportAPICallResult submitCommandAsync( final AbstractG2SCommand command,
                                                            final EgmId egmId,
                                                            final String expectedResponse,
                                                            final boolean logIt,
                                                            final GsaSendParameters sendParameters )
    throws Exception {

        // Verify parameters.
        ValidateUtils.notNull( egmId, "egmId cannot be null" );
        // The egmId check comes first, so a call with both egmId and command null reports the
        // egmId message.
        ValidateUtils.notNull( command, "command cannot be null" );
        ValidateUtils.notNull( expectedResponse, "expectedResponse cannot be null" );

        // Generate a sequence number.
        int sequenceNumber = NEXT_SEQUENCE_NUMBER.getAndIncrement();

        // Insure the command has a comment.
        command.setComment( "Via Send Panel #" + sequenceNumber );

        if ( logIt ) {
            this.logIt( egmId, command );
        }

        // Log the submission.
        this.logger.infof( "Submit Command Async #%d: %s", sequenceNumber, command.getQualifiedCommandName() );

        // Send the command.
        final SmartHostPlatformSingleton platform = SmartHostPlatformSingleton.getInstance();
        // The send always uses the configured host id, whatever host id the command or the caller
        // carries.
        AsyncTransportAPICallResult result =
            platform.sendCommandAsync( ConfigOptions.getConfig().getHostId(), egmId, command, expectedResponse,
                                       sendParameters );

        // Indicate status of async call.
        this.logger.infof( "Submit Result  #%d: %s", sequenceNumber, result );

        // Send failures come back inside the result, not as a thrown exception, so they are logged
        // here and the result is still returned.
        if ( result.getException() != null ) {
            this.logger.errorf( result.getException(),
                                "#%d: An exception was caught while submitting the command.  Please report this to Acme Systems.",
                                sequenceNumber );
        }

        return result;
    }
}
