package com.caldanix.rge.platform.services.rge;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceSource;

/**
 * Defines the API to the RGE Service.
 */
public interface RgeServiceApi extends PlatformServiceApi, RgeAdminServiceSource {

    /**
     * Adds a new listener that is called for each {@link CoreSmartHostEgm}.
     *
     * @param listener The listener.
     */
    void addListener(RgeEgmCommsStateChangedListener listener);

    /**
     * Returns the specified {@link CoreSmartHostEgm}.
     *
     * @param egmId The {@link EgmId}.
     * @return The {@link CoreSmartHostEgm}; otherwise, <code>null</code> if there is none.
     */
    CoreSmartHostEgm getEgm(EgmId egmId);

    /**
     * Removes a listener that is called for each {@link CoreSmartHostEgm}.
     *
     * @param listener The listener.
     */
    void removeListener(RgeEgmCommsStateChangedListener listener);

    /**
     * Sends a Comms State Changed.
     *
     * @param egm The {@link CoreSmartHostEgm}.
     */
    void sendCommsStateChanged(CoreSmartHostEgm egm);

}
