package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;

/**
 * The G2S InformedPlayerPlayerPinImpl data: its attributes, as carried in G2S XML.
 */
public class InformedPlayerPlayerPinImpl {
    public InformedPlayerPlayerPinImpl(final String string, final IdReaderType idReaderType, final String arg2) {
    }

    public InformedPlayerPlayerPinImpl() {
    }
}
