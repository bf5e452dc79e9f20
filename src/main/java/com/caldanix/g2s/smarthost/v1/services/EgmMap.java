/*
 * Registry of EGMs keyed by EGM ID. Every method except toString is synchronized on this instance,
 * so adds, removals and size checks from different threads don't interleave.
 */
package com.caldanix.g2s.smarthost.v1.services;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Collection;
import java.util.Map;

import uber.prime.types.UberCollection;
import uber.prime.utils.CollectionUtil;

public class EgmMap implements UberCollection {

	private final Map<EgmId, CoreSmartHostEgm> map = CollectionUtil.newMap("map", EgmId.class);

	public synchronized void add(final EgmId egmId, final CoreSmartHostEgm egm) {
		// Adding under an ID that is already present replaces the earlier EGM, since Map.put
		// overwrites.
		map.put(egmId, egm);
	}

	public synchronized Collection<CoreSmartHostEgm> getEgms() {
		return map.values();
	}

	@Override
	public synchronized int getSize() {
		return map.size();
	}

	@Override
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	public synchronized void removeEgm(final EgmId egmId) {
		map.remove(egmId);
	}

	@Override
	public String toString() {
		return "EgmMap( map=" + map.size() + " )";
	}

}
