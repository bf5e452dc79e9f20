package com.caldanix.rge.platform.services.rge;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

/**
 * Used to listen for RGE communication (lost/recovered) state changes.
 *
 */
public interface RgeEgmCommsStateChangedListener {

    /**
     * Posts a {@link CoreSmartHostEgm} instance.
     *
     * @param egm The {@link CoreSmartHostEgm} instance.
     */
    void post(CoreSmartHostEgm egm);

}
