package com.caldanix.gsa.g2s.datamodel.bindings.player;


/**
 * The G2S PlayerPlayerSessionEndExtInfo data: its attributes, as carried in G2S XML.
 */
public class PlayerPlayerSessionEndExtInfo {
}
