package com.caldanix.gsa.g2s.datamodel.bindings.sign;


/**
 * The G2S DisplayPositionText data, as its attributes are read and written.
 */
public interface DisplayPositionText {
}
