package com.caldanix.dolphin.services.dr;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.concurrent.TimeUnit;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * The implementation of the DR platform service configuration.
 *
 */
public final class DrServiceConfig extends G2sPlatformServiceConfig {

    public static final int DEFAULT_ENGINE_PORT = 30501;
    /**
     * The interval is in milliseconds: 30 seconds is 30000.
     */
    public static final long DEFAULT_PING_INTERVAL = TimeUnit.SECONDS.toMillis(30L);

    private static final boolean DEFAULT_RAW_SOCKET_ENABLED = false;

    /**
     * These names are used both when reading in the element constructor and when writing in
     * addXmlAttributes. Renaming one changes the stored format, so existing configuration would no
     * longer supply that value.
     */
    private static final String ENGINE_PORT = "engine-port";
    private static final String HOST_LOCATION = "host-location";
    private static final String PING_INTERVAL = "ping-interval";
    private static final String RAW_SOCKET_ENABLED = "raw-socket-enabled";

    private int enginePort;
    private String hostLocation;
    private long pingInterval;
    private boolean rawSocketEnabled;

    @ClassUtil.NewInstanceConstructor
    public DrServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);

        // Unlike the other attributes, host location is read with no default. DrBusinessLogic
        // calls isEmpty on it every cycle.
        this.hostLocation = W3CUtils.getAttribute(config.getPlatformServiceElement(), DrServiceConfig.HOST_LOCATION);

        // Ping interval, port and raw socket flag are read with their defaults passed in.
        this.pingInterval = W3CUtils.getAttribute(config.getPlatformServiceElement(),
                                                  DrServiceConfig.PING_INTERVAL,
                                                  DrServiceConfig.DEFAULT_PING_INTERVAL);

        this.enginePort = W3CUtils.getAttribute(config.getPlatformServiceElement(),
                                                DrServiceConfig.ENGINE_PORT,
                                                DrServiceConfig.DEFAULT_ENGINE_PORT);

        this.rawSocketEnabled = W3CUtils.getAttribute(config.getPlatformServiceElement(),
                                                      DrServiceConfig.RAW_SOCKET_ENABLED,
                                                      DrServiceConfig.DEFAULT_RAW_SOCKET_ENABLED);
    }

    /**
     * Creates a new {@link DrServiceConfig} object with default settings.
     *
     * @param schemaVersion The latest protocol version number.
     * @param hostId The host ID.
     */
    @ClassUtil.NewInstanceConstructor
    public DrServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // The default configuration has an empty host location, so DrBusinessLogic sends no pings
        // until one is set. Ping interval is 30000 ms, port is 30501 and raw socket mode is off.
        this(schemaVersion,
             hostId,
             "",
            DrServiceConfig.DEFAULT_PING_INTERVAL,
            DrServiceConfig.DEFAULT_ENGINE_PORT,
             DEFAULT_RAW_SOCKET_ENABLED);
    }

    /**
     * Creates a new DR service configuration object.
     *
     * @param schemaVersion The latest protocol version number.
     * @param hostId The host ID.
     * @param hostLocation The HTTP location where the host is running. This is where the Dolphin service
     * must POST to.
     * @param pingInterval The interval, in milliseconds, in which a ping message should be sent upstream.
     * @param enginePort The engine port number listening for incoming messages.
     * @param rawSocketEnabled If <code>true</code> raw socket mode is enabled.
     */
    public DrServiceConfig(final G2SSchemaVersion schemaVersion,
                           final HostId hostId,
                           final String hostLocation,
                           final long pingInterval,
                           final int enginePort,
                           final boolean rawSocketEnabled) {
        super(schemaVersion, DrService.class, "DR", "dr", hostId);

        this.hostLocation = hostLocation;
        // No range checks are made here. DrBusinessLogic replaces a ping interval below 1 with one
        // minute when it sleeps.
        this.pingInterval = pingInterval;
        this.enginePort = enginePort;
        this.rawSocketEnabled = rawSocketEnabled;
    }

    /**
     * Gets the engine port number listening for incoming messages.
     *
     * @return The port number.
     */
    @ClassUtil.InvokedByReflection
    public int getEnginePort() {
        return this.enginePort;
    }

    /**
     * Gets the engine host location. This is where DR messages will be POSTed to.
     *
     * @return A URL to the system engine.
     */
    @ClassUtil.InvokedByReflection
    public String getHostLocation() {
        return this.hostLocation;
    }

    /**
     * Gets the ping interval. This represents, in milliseconds, how often a ping message is sent
     * upstream to DR.
     *
     * @return The interval time.
     */
    @ClassUtil.InvokedByReflection
    public long getPingInterval() {
        return this.pingInterval;
    }

    /**
     * Gets if raw socket mode is enabled or not.
     *
     * @return <code>true</code> if raw socket mode is enabled.
     */
    @ClassUtil.InvokedByReflection
    public boolean isRawSocketEnabled() {
        return this.rawSocketEnabled;
    }

    /**
     * Sets the engine port number.
     *
     * @param enginePort The engine port number.
     */
    public void setEnginePort(final int enginePort) {
        this.enginePort = enginePort;
    }

    /**
     * Sets the host location of the DR service.
     *
     * @param hostLocation The engine location.
     */
    public void setHostLocation(final String hostLocation) {
        // An empty location disables pinging. DrSystemInvokerImpl takes the location only when it
        // is constructed, so an existing invoker keeps its old target.
        this.hostLocation = hostLocation;
    }

    /**
     * Sets the ping interval time, in milliseconds, of how often we should send ping
     * messages to the system.
     *
     * @param pingInterval The ping interval time.
     */
    public void setPingInterval(final long pingInterval) {
        // DrBusinessLogic re-reads this value each cycle rather than caching it.
        this.pingInterval = pingInterval;
    }

    /**
     * Sets if raw socket mode is enabled.
     *
     * @param rawSocketEnabled <code>true</code> if raw socket mode is enabled.
     */
    public void setRawSocketEnabled(final boolean rawSocketEnabled) {
        this.rawSocketEnabled = rawSocketEnabled;
    }

    @Override
    public String toString() {
        return "DrServiceConfig( "
               + "enginePort=" + this.enginePort
               + ", hostLocation=" + this.hostLocation
               + ", pingInterval=" + this.pingInterval
               +" )";
    }

    /**
     * Writes the four attributes under the same names the element constructor reads them from.
     */
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        root.addAttribute(DrServiceConfig.HOST_LOCATION, this.hostLocation);
        root.addAttribute(DrServiceConfig.PING_INTERVAL, this.pingInterval);
        root.addAttribute(DrServiceConfig.ENGINE_PORT, this.enginePort);
        root.addAttribute(DrServiceConfig.RAW_SOCKET_ENABLED, this.rawSocketEnabled);
    }
}
