package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * API through which other components turn a SmartEGM into a running transport bridge.
 */
public interface EgmTransportBridgeServiceApi extends PlatformServiceApi {


    /**
     * Bridge a SmartEGM into the platform.
     *
     * @param egm The SmartEGM
     * @return The transport bridge.
     */
    EgmTransportBridge createTransportBridge(final SmartEgm egm);
}
