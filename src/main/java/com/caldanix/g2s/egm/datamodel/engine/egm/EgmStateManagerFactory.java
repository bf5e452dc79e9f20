package com.caldanix.g2s.egm.datamodel.engine.egm;

/**
 * Builds an EgmStateManager for a given source; the default implementation is chosen by
 * EgmStateManagerFactoryImpl.
 */
public interface EgmStateManagerFactory {

    /**
     * Builds a DeviceStateManager as it pertains to the source supplied.
     *
     * @param source the source from which to build the DeviceStateManager.  Must not be null.
     * @return Returns a DeviceStateManager built from source supplied.
     */
    public EgmStateManager getEgmStateManager( EgmStateManagerSource source );

}
