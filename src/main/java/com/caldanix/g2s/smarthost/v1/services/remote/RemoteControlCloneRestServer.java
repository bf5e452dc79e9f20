/*
 * Hosts RemoteControlCloneImpl as a CXF JAX-RS server built from the RemoteControlClone interface.
 * Construct the server first, then call init(), which looks up a RestLauncherServiceApi if none
 * was supplied and creates the server on the configured port; shutdown() stops it. If creation
 * fails, the error is logged and not rethrown, so server stays null after a first init and
 * shutdown does nothing.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.rest.RestLauncherServiceApi;

import java.net.URL;

import org.apache.cxf.endpoint.Server;

import uber.network.server.core.utils.JaxRsServerUtil;
import uber.prime.logger.LoggerProvider;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

public final class RemoteControlCloneRestServer extends LoggerProvider {

    private final RemoteControlCloneServiceConfig config;
    private final RemoteControlCloneImpl          impl;
    private       Server                     server;        // The CXF JAX-RS server
    /**
     * Volatile because init() may fill it in after construction.
     */
    private volatile RestLauncherServiceApi  restLauncherApi;


    public RemoteControlCloneRestServer( final RemoteControlCloneImpl impl,
                                     final RemoteControlCloneServiceConfig config ) {
        this( impl, config, null );
    }

    public RemoteControlCloneRestServer( final RemoteControlCloneImpl impl,
                                     final RemoteControlCloneServiceConfig config,
                                     final RestLauncherServiceApi api ) {
        super( RemoteControlCloneRestServer.class, "remote-control-clone-rest-server" );
        ValidateUtils.notNull( impl );
        ValidateUtils.notNull( config );
        this.impl = impl;
        this.config = config;
        this.restLauncherApi = api;
    }


    public void init() {
        if ( restLauncherApi == null ) {
            // The lookup goes through the platform services manager only when the constructor was
            // given no api.
            restLauncherApi = PlatformServicesManagerFactoryImpl.newInstance()
                    .getInstance()
                    .getServiceApi( RestLauncherServiceApi.class )
                    .get();
        }

        // Any Throwable is caught and logged, so init() always returns normally even if the server
        // never started.
        try {
            server = JaxRsServerUtil.createServer( RemoteControlClone.class,
                    impl,
                    true,               // use @CrossOriginResourceSharing to allow CORS
                    getBuildURL().toString(),
                    "Remote Control REST Interface" );
        } catch ( final Throwable t ) {
            errorf( t, "Unable to initialize the Remote Control REST Server" );
            errorf( "The Remote Control REST Server will probably not work properly." );
        }
    }

    public void shutdown() {
        if ( server != null ) {
            server.stop();
        }
    }

    private URL getBuildURL() {
        return UrlUtil.newInstance( "http", "0.0.0.0", config.getPort() );
    }
}
