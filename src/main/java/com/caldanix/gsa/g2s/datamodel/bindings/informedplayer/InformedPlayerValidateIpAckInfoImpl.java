package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The G2S InformedPlayerValidateIpAckInfoImpl data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerValidateIpAckInfoImpl extends InformedPlayerValidateIpAckInfoSkeleton {
    public InformedPlayerValidateIpAckInfoImpl(final String string, final String arg1, final IdReaderType idReaderType, final byte[] bytes) {
    }

    public InformedPlayerValidateIpAckInfoImpl() {
    }
}
