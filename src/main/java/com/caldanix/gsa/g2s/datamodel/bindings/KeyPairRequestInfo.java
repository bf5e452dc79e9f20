package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;

/**
 * The G2S KeyPairRequestInfo data, as its attributes are read and written.
 */
public interface KeyPairRequestInfo {
    /**
     * Getters only. The device class and device id together name the device the key pair is
     * requested for.
     */
    DeviceClass getDeviceClass();
    DeviceId getDeviceId();
    G2sHashAlgorithm getHashType();
    IdReaderType getIdReaderType();
    G2sKeyPairId getKeyPairId();
}
