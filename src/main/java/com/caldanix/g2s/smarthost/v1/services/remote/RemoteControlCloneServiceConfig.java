/*
 * Holds the settings of the remote control clone service (host address, port, web-app location and
 * context name) and registers it with the platform under RemoteControlCloneService. All fields are
 * final and set once in the constructor.
 */
package com.caldanix.g2s.smarthost.v1.services.remote;

import com.caldanix.gsa.common.services.PlatformServiceConfig;

/**
 * The config required for the Remote Control Service.
 */
public class RemoteControlCloneServiceConfig extends PlatformServiceConfig {

    private final String context;
    private final String hostAddress;
    private final int port;
    private final String webapp;

    public RemoteControlCloneServiceConfig(
            final String hostAddress,
            final int port,
            final String webapp,
            final String context ) {

        super( RemoteControlCloneService.class, "G2S Host Remote Control (Clone)", "remote-control-clone" );
        this.hostAddress = hostAddress;
        this.port = port;
        this.webapp = webapp;
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public String getContextPath() {
        // Wraps the context in slashes, for example "remote" becomes "/remote/"; a null context
        // gives "/null/".
        return "/" + context + "/";
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public int getPort() {
        return port;
    }

    public String getWebAppLocation() {
        return webapp;
    }

    @Override
    public String toString() {
        return "RemoteControlCloneServiceConfig(" +
                " context=" + context +
                ", webapp=" + webapp +
                ", hostAddress=" + hostAddress +
                ", port=" + port +
                " )";
    }
}
