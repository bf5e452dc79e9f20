package com.caldanix.gsa.g2s.datamodel.bindings.bonus;


/**
 * The G2S BonusDeviceStatus data: its attributes, as carried in G2S XML.
 */
public class BonusDeviceStatus {
}
