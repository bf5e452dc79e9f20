package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;


/**
 * The G2S InformedPlayerIpPinInfoDataImpl data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerIpPinInfoDataImpl extends InformedPlayerIpPinInfoDataSkeleton {
    public InformedPlayerIpPinInfoDataImpl(final InformedPlayerIpPinInfoData informedPlayerIpPinInfoData) {
    }

    public InformedPlayerIpPinInfoDataImpl() {
    }
}
