package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;


/**
 * Base for InformedPlayerValidateIpAckInfoSkeleton data: every getter gives a default answer (empty, zero, false) and may be overridden.
 */
public abstract class InformedPlayerValidateIpAckInfoSkeleton implements InformedPlayerValidateIpAckInfo {
    private byte[] pinValidationId;

    protected InformedPlayerValidateIpAckInfoSkeleton() {
    }

    @Override
    public byte[] getPinValidationId() {
        return this.pinValidationId;
    }
}
