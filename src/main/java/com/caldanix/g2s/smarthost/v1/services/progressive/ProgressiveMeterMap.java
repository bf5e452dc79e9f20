package com.caldanix.g2s.smarthost.v1.services.progressive;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Map;

import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;

/**
 * Map of meter value lists for each EGM.
 */
public class ProgressiveMeterMap implements UberCollection {
	/**
	 * The inner maps are stored by reference and are not copied, so changes callers make to them
	 * later are not guarded by this object's lock.
	 */
	private final Map<CoreSmartHostEgm, Map<Integer, G2sMeterValue>> map;
	
	/**
	 * no-arg constructor
	 */
	public ProgressiveMeterMap() {
		this.map = CollectionUtil.newMap("map", CoreSmartHostEgm.class);
	}
	
	/**
	 * Add meter value map for specific egm
	 * @param egm the EGM
	 * @param meterValues Map of meter values for given EGM
	 */
	public synchronized void add(final CoreSmartHostEgm egm, final Map<Integer, G2sMeterValue> meterValues) {
		// A later add for the same EGM replaces its whole meter-value map and does not merge it.
		this.map.put(egm, meterValues);
	}

	/**
	 * Whether the map already contains the egm as a key
	 * @param egm the EGM
	 * @return true if the egm's key exists, false otherwise
	 */
	public synchronized boolean containsKey(final CoreSmartHostEgm egm) {
		return this.map.containsKey(egm);
	}
	
	/**
	 * Find the size of the map
	 * @return the size
	 */
	public synchronized int getSize() {
		return this.map.size();
	}
	
	/**
	 * Find the meter values of the associated EGM
	 * @param egm the EGM
	 * @return the meter values map
	 */
	public synchronized Map<Integer, G2sMeterValue> getValueMap(final CoreSmartHostEgm egm) {
		// This returns null for an EGM that was never added.
		return this.map.get(egm);
	}
	
	
	/**
	 * Whether the map is empty
	 * @return true if empty, false otherwise
	 */
	public synchronized boolean isEmpty() {
		return this.map.isEmpty();
	}
}
