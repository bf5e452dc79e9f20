/*
 * Handles download devices. The algorithm registers one DownloadCommandHandler and exposes
 * addPackage and installPackage. Each looks that handler up and forwards its arguments, or returns
 * an error result if no handler is found. AuthorizationHost bundles, per host, the auto-authorize
 * flag and the authorization timeout action passed to installPackage. initAlgorithm can run
 * DownloadAlgorithmInitializer after base initialization, and wantsEvent accepts only event
 * reports from download-class devices.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.download;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.TimeoutAction;
import com.caldanix.gsa.g2s.core.enums.TransferType;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.Collection;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

/**
 * Host algorithm for the download device class; adds and installs packages through the download command handler.
 */
public class DownloadAlgorithm extends HostAlgorithm<DownloadAlgorithmConfig>
{
    /**
     * Fixed value holder: all three fields are set once in the constructor and no setters exist.
     * Instances are passed to installPackage as a collection.
     */
    public static class AuthorizationHost {
        private final TimeoutAction authorizationTimeoutAction;
        private final boolean       autoAuthorize;
        private final HostId        hostId;

        public AuthorizationHost( final HostId hostId,
                                  final boolean autoAuthorize,
                                  final TimeoutAction authorizationTimeoutAction
        )
        {
            this.hostId = hostId;
            this.autoAuthorize = autoAuthorize;
            this.authorizationTimeoutAction = authorizationTimeoutAction;
        }

        public TimeoutAction getAuthorizationTimeoutAction() {
            return this.authorizationTimeoutAction;
        }

        public HostId getHostId() {
            return this.hostId;
        }

        public boolean isAutoAuthorize() {
            return this.autoAuthorize;
        }
    }
    @ClassUtil.NewInstanceConstructor
    public DownloadAlgorithm( final DownloadAlgorithmConfig config,
                              final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    /**
     * Returns an error APICallResult instead of throwing when the handler lookup yields null.
     * Otherwise it returns the handler's result as is.
     */
    public APICallResult addPackage( final DownloadDevice downloadDevice,
                                     final String packageId,
                                     final String transferLocation,
                                     final String transferParameters,
                                     final String reasonCode,
                                     final TransferType transferType,
                                     final long packageSize )
    {
        // The handler is looked up on each call rather than kept in a field, so it is whatever
        // registerCommandHandlers registered.
        final DownloadCommandHandler commandHandler = this.getCommandHandler( DownloadCommandHandler.class );
        if ( commandHandler == null ) {
            return new APICallResult( "Unable to locate a Download Command Handler" );
        }
        else {
            return commandHandler.addPackage( downloadDevice, packageId, transferLocation, transferParameters, reasonCode, transferType, packageSize );
        }
    }

    @Override
    public BusinessLogic<DownloadAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initAlgorithm()
    {
        // Short-circuit order: the initializer runs only after base initialization returns true,
        // and only when runInitializer() is true. When runInitializer() is false, the base result
        // stands alone.
        return super.initAlgorithm() &&
               ( !this.getConfig().runInitializer() || new DownloadAlgorithmInitializer( this ).execute() );
    }

    /**
     * Uses the same lookup-or-error pattern as addPackage. authorizationHosts is forwarded as
     * given, with no check for null or empty.
     */
    public APICallResult installPackage( final DownloadDevice downloadDevice,
                                         final String packageId,
                                         final String command,
                                         final boolean deleteAfterInstall,
                                         final Collection<AuthorizationHost> authorizationHosts )
    {
        final DownloadCommandHandler commandHandler = this.getCommandHandler( DownloadCommandHandler.class );
        if ( commandHandler == null ) {
            return new APICallResult( "Unable to locate a Download Command Handler" );
        }
        else {
            return commandHandler.installPackage( downloadDevice, packageId, command, deleteAfterInstall, authorizationHosts );
        }
    }

    @Override
    public String toString()
    {
        return "DownloadAlgorithm( " + super.toString() + " )";
    }

    @Override
    public boolean wantsEvent( final EventHandlerEventReport eventReport )
    {
        // Filters on the reporting device's class: a download device gives true and any other
        // class gives false. A null anywhere in the getter chain throws NullPointerException.
        return eventReport.getEventReport().getDevice().getDeviceClass().equals( DeviceClass.DOWNLOAD );
    }

    @Override
    protected void registerCommandHandlers()
    {
        // This is the only handler registered, and it is the one that addPackage and
        // installPackage look up by class.
        this.registerCommandHandler( new DownloadCommandHandler( this ) );
    }
}
