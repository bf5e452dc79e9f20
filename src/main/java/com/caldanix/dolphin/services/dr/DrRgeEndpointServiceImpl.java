package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.DrRgeEndpointService;
import com.caldanix.dolphin.apis.types.AwardBonus;
import com.caldanix.dolphin.apis.types.CancelBonus;
import com.caldanix.dolphin.apis.types.PingResponse;
import com.caldanix.dolphin.apis.types.RgeEgm;
import com.caldanix.dolphin.apis.types.RgeEgmListResponse;
import com.caldanix.dolphin.apis.types.RgeResponse;

import uber.prime.logger.ModernLogger;

/**
 * The actual implementation of the DR RGE Endpoint Services server. DR calls to the RGE
 * to communicate any changes.
 *
 */
public class DrRgeEndpointServiceImpl implements DrRgeEndpointService {

    private final DrServiceApi api;
    private final ModernLogger logger;
    private final DrSystemMonitor monitor;

    /**
     * Creates a new {@link DrRgeEndpointServiceImpl} object.
     *
     * @param api The DR API.
     * @param monitor The system connectivity monitor.
     * @param logger The logger to report messages to.
     */
    public DrRgeEndpointServiceImpl(final DrServiceApi api,
                                    final DrSystemMonitor monitor,
                                    final ModernLogger logger) {
        this.api = api;
        this.monitor = monitor;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RgeResponse awardBonus(final AwardBonus awardBonus) {
        logger.infof("System is awarding a bonus to %s", awardBonus.getEgmId());
        // Any inbound call proves the system is reachable, so it is marked up first. This happens
        // before the API call and holds even if the award then fails.
        monitor.markSystemIsUp();

        api.awardBonus(awardBonus);
        // The response is empty and is returned whatever the award did, unless the API call
        // throws.
        return new RgeResponse();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RgeResponse cancelBonus(final CancelBonus cancelBonus) {
        logger.infof("System is canceling a bonus %d at %s", cancelBonus.getBonusId(), cancelBonus.getEgmId());
        monitor.markSystemIsUp();

        api.cancelBonus(cancelBonus);
        return new RgeResponse();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RgeEgmListResponse getConnectedEgms() {
        logger.infof("System is asking for our list of EGMs.");
        monitor.markSystemIsUp();

        final RgeEgmListResponse response = new RgeEgmListResponse();

        // Each EGM is reported by its id with its last known RGE state. An empty EGM collection
        // yields an empty list.
        for(final DrSmartHostEgm egm: this.api.getDrEgms()) {
            response.getEgmList().add(new RgeEgm(egm.getEgm().getEgmId().getEgmId(), egm.getRgeEgmState()));
        }

        return response;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PingResponse getPing() {
        logger.infof("System is pinging the RGE.");
        // Inbound pings mark the system up just as outbound pings from DrBusinessLogic do.
        monitor.markSystemIsUp();

        return new PingResponse();
    }

}
