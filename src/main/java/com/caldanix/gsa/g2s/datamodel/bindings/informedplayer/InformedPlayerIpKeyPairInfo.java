package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;

import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * The G2S InformedPlayerIpKeyPairInfo data, as its attributes are read and written.
 */
public interface InformedPlayerIpKeyPairInfo {
    String getHashType();
    IdReaderType getIdReaderType();
    String getKeyPairExpiry();
    String getKeyPairId();
    G2sMeterValue getKeyValue();
}
