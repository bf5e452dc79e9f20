package com.caldanix.gsa.g2s.datamodel.bindings.spc;


/**
 * The G2S SpcDeviceGameLevelConfig data: its attributes, as carried in G2S XML.
 */
public class SpcDeviceGameLevelConfig {
}
