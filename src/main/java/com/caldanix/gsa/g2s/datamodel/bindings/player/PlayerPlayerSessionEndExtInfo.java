package com.caldanix.gsa.g2s.datamodel.bindings.player;


/**
 * The G2S PlayerPlayerSessionEndExtInfo data, as its attributes are read and written.
 */
public interface PlayerPlayerSessionEndExtInfo {
}
