package dr.client.app;

import java.net.URL;

import uber.prime.logger.ModernLogger;

/*
 * The context of the Dolphin RGE client.
 */
public class DrContext {
    private final boolean bonus;
    private final ModernLogger logger;
    /**
     * Not final, because the port is set after construction; -1 means no raw socket listener is
     * started.
     */
    private int rawSocketPort;
    private final boolean remoteControl;
    private final RgeFactory rgeFactory;
    private final URL serverUrl;

    /**
     * Instantiates a new client context.
     *
     * @param serverUrl the server url
     * @param logger the logger
     * @param rgeFactory the rge factory
     * @param remoteControl the remote control
     * @param bonus the bonus flag
     */
    public DrContext(final URL serverUrl, final ModernLogger logger, final RgeFactory rgeFactory, final boolean remoteControl, final boolean bonus) {
        this.serverUrl = serverUrl;
        this.logger = logger;
        this.rgeFactory = rgeFactory;
        this.remoteControl = remoteControl;
        this.bonus = bonus;
        // Starts at -1 so that, unless a port is set, DrMain leaves out the raw socket listener.
        this.rawSocketPort = -1;
    }

    /**
     * Gets the logger.
     *
     * @return the logger
     */
    public ModernLogger getLogger() {
        return logger;
    }

    /**
     * Gets the raw socket port number.
     *
     * @return the raw socket port number
     */
    public int getRawSocketPortNumber() {
        return rawSocketPort;
    }

    /**
     * Gets the rge factory.
     *
     * @return the rge factory
     */
    public RgeFactory getRgeFactory() {
        return rgeFactory;
    }

    /**
     * Gets the server url.
     *
     * @return the server url
     */
    public URL getServerUrl() {
        return serverUrl;
    }

    /**
     * Checks if is bonus enabled.
     *
     * @return true, if is bonus enabled
     */
    public boolean isBonusEnabled() {
        return bonus;
    }

    /**
     * Checks if remote control is enabled.
     *
     * @return true, if remote control is enabled
     */
    public boolean isRemoteControlEnabled() {
        return remoteControl;
    }

    /**
     * Sets the raw socket port number.
     *
     * @param rawSocketPort the new raw socket port number
     */
    public void setRawSocketPortNumber(final int rawSocketPort) {
        this.rawSocketPort = rawSocketPort;
    }
}
