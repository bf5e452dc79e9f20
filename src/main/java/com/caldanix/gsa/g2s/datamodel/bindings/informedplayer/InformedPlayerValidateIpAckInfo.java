package com.caldanix.gsa.g2s.datamodel.bindings.informedplayer;


/**
 * The G2S InformedPlayerValidateIpAckInfo data, as its attributes are read and written.
 */
public interface InformedPlayerValidateIpAckInfo {
    byte[] getPinValidationId();
}
