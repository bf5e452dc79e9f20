package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

/**
 * Base for PIN information: no player, no PIN entry, no required devices.
 */
public abstract class InformedPlayerIpPinInfoDataSkeleton implements InformedPlayerIpPinInfoData {

    /**
     * Answers an empty id number, zero required devices and no PIN entry. The messages and readers
     * keep the interface's empty defaults.
     */
    protected InformedPlayerIpPinInfoDataSkeleton() {
    }

    @Override
    public String getIdNumber() {
        return "";
    }

    @Override
    public int getRequiredDevices() {
        return 0;
    }

    @Override
    public boolean isPinEntry() {
        return false;
    }
}
