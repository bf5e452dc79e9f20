package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;


/**
 * Base for InformedPlayerIpPinInfoDataSkeleton data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class InformedPlayerIpPinInfoDataSkeleton implements InformedPlayerIpPinInfoData {
    private String idNumber;
    private boolean pinEntry;
    private int requiredDevices;

    protected InformedPlayerIpPinInfoDataSkeleton() {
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
