package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

/**
 * API to the RAP service.
 */
public interface RapServiceApi extends PlatformServiceApi {

    /**
     * Post an entry to the RAP service.
     * @param egm the EGM the report came from.
     * @param report the event report received from that EGM.
     */
    void post(CoreSmartHostEgm egm, EventHandlerEventReport report);
}
