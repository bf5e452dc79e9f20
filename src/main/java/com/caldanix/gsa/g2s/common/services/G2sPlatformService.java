package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;

/**
 * A platform service that works for a G2S host.
 *
 * @param <C> the config class
 * @param <A> the API class
 */
public abstract class G2sPlatformService<C extends G2sPlatformServiceConfig, A extends PlatformServiceApi>
        extends PlatformService<C, A> {

    /**
     * Creates the service.
     *
     * @param config its config
     */
    protected G2sPlatformService(final C config) {
        super(config);
    }

    /**
     * Creates the service.
     *
     * @param config its config
     * @param source what the G2S host program offers, may be null
     */
    protected G2sPlatformService(final C config, final G2sPlatformServiceSourceBase source) {
        super(config, source);
    }

    /**
     * Gets the parameters to send a request to an EGM with: those of the EGM's communications
     * device (its time to live), or, when it has none, the defaults with the time to live of this
     * service's config.
     *
     * @param egm the EGM
     * @return the send parameters
     */
    protected GsaSendParameters getEffectiveSendParameters(final CommsManagerEGM egm) {
        // A null EGM, or an EGM without a communications device, falls back to new parameters that
        // carry this service's configured time to live.
        final CommunicationsDevice commsDevice = (egm == null) ? null : egm.getFirstDevice(CommunicationsDevice.class);
        return (commsDevice != null) ? commsDevice.getEffectiveSendParameters()
                : new GsaSendParameters(getConfig().getTimeToLive());
    }

    @Override
    public G2sPlatformServiceSourceBase getSource() {
        // The cast holds when the source was passed through the G2S constructor; a null source
        // casts to null.
        return (G2sPlatformServiceSourceBase) super.getSource();
    }
}
