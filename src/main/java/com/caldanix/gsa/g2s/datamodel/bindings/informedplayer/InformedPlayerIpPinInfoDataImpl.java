package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

/**
 * PIN information held by value, copied from another.
 */
public class InformedPlayerIpPinInfoDataImpl extends InformedPlayerIpPinInfoDataSkeleton {

    private final String idNumber;
    private final int requiredDevices;
    private final boolean pinEntry;

    public InformedPlayerIpPinInfoDataImpl(final InformedPlayerIpPinInfoData other) {
        this.idNumber = other.getIdNumber();
        this.requiredDevices = other.getRequiredDevices();
        this.pinEntry = other.isPinEntry();
    }

    @Override
    public String getIdNumber() {
        return this.idNumber;
    }

    @Override
    public int getRequiredDevices() {
        return this.requiredDevices;
    }

    @Override
    public boolean isPinEntry() {
        return this.pinEntry;
    }
}
