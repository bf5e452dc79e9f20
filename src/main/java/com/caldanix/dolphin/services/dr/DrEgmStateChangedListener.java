package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.types.DrEgm;

/**
 * States handlers for EGM state change listeners.
 *
 */
public interface DrEgmStateChangedListener {

    /**
     * Called when the state of an EGM changes. Note, that this only transmits
     * basic information about the EGM's state, not the entire EGM itself.
     *
     * @param egm The EGM state object.
     */
    void post(DrEgm egm);
}
