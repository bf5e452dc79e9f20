/*
 * Stores multicast locations keyed by progressive ID. Every access except toString holds this
 * instance's lock, so additions and lookups from different threads don't interleave.
 */
package com.caldanix.g2s.smarthost.v1.services;

import com.caldanix.gsa.common.multicast.MulticastLocation;

import java.util.Map;

import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;

public class MulticastLocationMap implements UberCollection {

	private final Map<Integer, MulticastLocation> map = CollectionUtil.newMap("map", Integer.class);

	public synchronized void add(final Integer progressiveId, final MulticastLocation multicastLocation) {
		// A second add for the same progressive ID replaces the earlier location.
		map.put(progressiveId, multicastLocation);
	}

	public synchronized boolean containsKey(final Integer progressiveId) {
		return map.containsKey(progressiveId);
	}

	public synchronized MulticastLocation getMulticastLocation(final Integer progressiveId) {
		// Returns null for a progressive ID that has not been added; containsKey checks presence
		// first.
		return map.get(progressiveId);
	}

	@Override
	public synchronized int getSize() {
		return map.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public String toString() {
		return "MulticastLocationMap( map=" + map.size() + " )";
	}

}
