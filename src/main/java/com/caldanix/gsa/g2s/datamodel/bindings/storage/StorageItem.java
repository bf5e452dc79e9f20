package com.caldanix.gsa.g2s.datamodel.bindings.storage;


/**
 * The G2S StorageItem data: its attributes, as carried in G2S XML.
 */
public class StorageItem {
}
