package com.caldanix.g2s.egm.datamodel.engine.egm;

/**
 * Allows you to build a new {@link HandpayManager} for use in an {@link SmartEgm}.
 */
public interface HandpayManagerFactory {

    /**
     * Create an instance of the {@link HandpayManager} for use in an {@link SmartEgm}.
     *
     * @param egm the EGM
     * @return Whatever you want a {@link HandpayManager} to be.
     */
    HandpayManager getHandpayManager(SmartEgm egm);
}
