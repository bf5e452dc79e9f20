package com.caldanix.gsa.g2s.datamodel.bindings.wat;


/**
 * The G2S WatCommitRequest data: its attributes, as carried in G2S XML.
 */
public class WatCommitRequest {
}
