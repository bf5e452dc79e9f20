package com.caldanix.g2s.smarthost.v1.services.progressive;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Map;

import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;

/**
 * Map of deviceId for each EGM and Progressive Id.
 */
public class ProgressiveDeviceIdMap implements UberCollection {
	/**
	 * A key is equal to another only when both the EGM ID string and the device ID match, so one
	 * EGM can hold a separate progressive ID for each of its devices.
	 */
	private class MapKey implements Comparable<MapKey> {
		DeviceId deviceId;
		String egmId;

		MapKey(final String egmId, final DeviceId deviceId) {
			this.egmId = egmId;
			this.deviceId = deviceId;
		}
		
		/**
		 * compare to another MapKey
		 * @param o other key
		 * @return sorted value
		 */
		@Override
		public int compareTo(final MapKey o) {
			// Ordering is by EGM ID first and then by device ID; this keeps compareTo consistent
			// with equals for sorted maps.
			int result = this.egmId.compareTo(o.egmId);
			if (result != 0) { 
				return result;
			}
			return this.deviceId.compareTo(o.deviceId);
		}
		
		/**
		 * equal if both egmIds and deviceIds are equal
		 * @param o object
		 */
		@Override
		public boolean equals(final Object o) {
			if (o == null) { return false; }
			if (o == this) { return true; }
			if (o instanceof MapKey == false) { return false; }
			
			MapKey other = (MapKey) o;
			if (!this.egmId.equals(other.egmId)) { return false; }
			return this.deviceId.equals(other.deviceId);
		}
		
		/**
		 * hash code generated from egm id plus device id 
		 * @return hash code
		 */
		@Override
        public int hashCode() {
			// This combines the same two fields that equals compares, so equal keys always produce
			// equal hash codes.
			int result = 17;
			result = result * 37 + HashUtil.calculate(this.egmId);
			result = result * 37 + HashUtil.calculate(this.deviceId);
			return result;
		}
	}
	
	private final Map<MapKey, Integer> map = CollectionUtil.newMap("map", MapKey.class);
	
	/**
	 * Associate a progressive id with EGM and device id
	 * @param egm the EGM
	 * @param deviceId the device id
	 * @param progressiveId associated progressive id
	 */
	public synchronized void add(final CoreSmartHostEgm egm, final DeviceId deviceId, final int progressiveId) {
		MapKey key = getKey(egm, deviceId);
		// A second add for the same EGM and device replaces the earlier progressive ID.
		map.put(key, progressiveId);
	}
	
	/**
	 * Find the progressive id associated with EGM and device id
	 * @param egm the EGM
	 * @return the progressive id or null
	 */
	public synchronized Integer getProgressiveId(final CoreSmartHostEgm egm, final DeviceId deviceId) {
		MapKey key = getKey(egm, deviceId);
		// This returns null when no progressive ID was added for the pair, so unboxing the result
		// to int without a check throws.
		return map.get(key);
	}
	
	/**
	 * Number of entries in the map
	 * @return the size
	 */
	public synchronized int getSize() {
		return map.size();
	}
	
	/**
	 * Whether the map is empty
	 * @return true if empty, false otherwise
	 */
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}
	
	@Override
	public String toString() {
		return "ProgressiveDeviceIdMap( map=" + map.size() + " )";
	}
	
	/**
	 * Create key using the EGM's id and the specified device id
	 * @return new key
	 */
	private MapKey getKey(final CoreSmartHostEgm egm, final DeviceId deviceId) {
		// The key holds the EGM ID string and not the EGM object, so lookups work across different
		// EGM instances that share an ID.
		return new MapKey(egm.getEgmId().getEgmId(), deviceId);
	}
}
