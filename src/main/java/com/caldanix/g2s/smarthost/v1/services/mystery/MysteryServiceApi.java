/*
 * Contract offered to EGM handlers: register and unregister EGMs and report comms changes, look up
 * mystery controller records, bind a device to a mystery id, and pass on device event reports that
 * may add contributions.
 */
package com.caldanix.g2s.smarthost.v1.services.mystery;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.services.mysteryawardsdatabase.MysteryAwardsDatabase;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;

import java.util.Collection;

public interface MysteryServiceApi extends PlatformServiceApi
{
    void commsClosing();

    /**
     * Unregister the egm
     * 
     * @param egm
     */
    void commsLost(CoreSmartHostEgm egm);

    void commsOnline();

    MysteryAwardsDatabase.MysteryControllerRecord getMysteryController(int mysteryId);
    
    Collection<MysteryAwardsDatabase.MysteryControllerRecord> getMysteryControllers();

    void register(CoreSmartHostEgm egm);

    void unregister(CoreSmartHostEgm egm);

    /**
     * Binds one device on the EGM to a mystery id; a later call for the same device sets its
     * binding again.
     */
    void update(CoreSmartHostEgm egm, DeviceId deviceId, int mysteryId);

    void update(CoreSmartHostEgm egm, EventHandlerDeviceEventReportPayload eventReport);
}
