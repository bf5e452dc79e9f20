/*
 * Adds the raw socket port to the base G2S service settings.
 */
package dr.client.services.rawsocketlistener;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RawSocketListenerServiceConfig extends G2sPlatformServiceConfig
{
    private int rawSocketPortNumber;

    /**
     * This constructor never sets the port, so it stays 0 until setRawSocketPortNumber is called.
     */
    public RawSocketListenerServiceConfig(G2sPlatformServiceConfig config)
    {
        super(config);
    }

    public RawSocketListenerServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, int rawSocketPortNumber)
    {
        // Fixes this service class, the display name "Raw Socket Listener" and the short name
        // "rsl" for every config built this way.
        super(schemaVersion, RawSocketListenerService.class, "Raw Socket Listener", "rsl", hostId);
        this.rawSocketPortNumber = rawSocketPortNumber;
    }

    public int getRawSocketPortNumber()
    {
        return rawSocketPortNumber;
    }

    public void setRawSocketPortNumber(int rawSocketPortNumber)
    {
        this.rawSocketPortNumber = rawSocketPortNumber;
    }
}
