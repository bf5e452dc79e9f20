package com.caldanix.gsa.g2s.datamodel.bindings.player;


/**
 * The G2S PlayerPerformanceMeterDelta data, as its attributes are read and written.
 */
public interface PlayerPerformanceMeterDelta {
}
