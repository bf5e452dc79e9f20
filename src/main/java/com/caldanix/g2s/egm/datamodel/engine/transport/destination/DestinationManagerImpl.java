/*
 * Keeps command destinations in a map keyed by their host, so at most one destination exists per
 * host. Add and remove test membership by host first and report whether anything changed. Lookups
 * never return null except getFirstDestination. They return the shared NULL destination instead,
 * while the owner query builds a fresh set on each call.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport.destination;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import uber.prime.logger.LoggerProvider;
import uber.prime.utils.CollectionUtil;

public final class DestinationManagerImpl extends LoggerProvider implements DestinationManager{
	/**
	 * Keyed by destination.getHost(), so two destinations with equal hosts count as duplicates.
	 */
	private final Map<Host, G2sCommandDestinationImpl> destinations;

	public DestinationManagerImpl(){
		super(DestinationManagerImpl.class, "destination-manager");
		destinations = CollectionUtil.newMap("destinations", Host.class);
		init();
	}


	@Override
	
	public synchronized boolean addDestination(final G2sCommandDestinationImpl destination) {
		// A second destination with an equal host is rejected and the first one stays, even when
		// other settings differ.
		if (contains(destination)) return false;

		addDestinationDirect(destination);

		return true;
	}

	@Override
	
	public synchronized G2sCommandDestinationImpl[] getAllDestinations() {
		// Returns a snapshot array, so later adds or removes do not change a copy already handed
		// out.
		return destinations.values().toArray(new G2sCommandDestinationImpl[0]);
	}

	@Override
	
	public synchronized G2sCommandDestinationImpl getDestination(final EgmId owner, final HostId hostId) {
		// Linear scan over every host. It matches when both the host's owner and its host id equal
		// the arguments.
		for (Host host : destinations.keySet()) {
			if (host.getOwner().equals(owner) && host.getHostId().equals(hostId)) return destinations
					.get(host);
		}

		// NULL sentinel, not null, so callers can dereference the result without checking.
		return G2sCommandDestinationImpl.NULL;
	}

	@Override
	public synchronized G2sCommandDestinationImpl getDestination(final Host host) {
		G2sCommandDestinationImpl result = destinations.get(host);
		if (result == null) result = G2sCommandDestinationImpl.NULL;
		return result;
	}

	@Override
	public synchronized Collection<G2sCommandDestinationImpl> getDestinations(final EgmId owner) {
		// Matches on getEgmId(), which is the host's owner. The result is an empty set when
		// nothing matches.
		Set<G2sCommandDestinationImpl> result = CollectionUtil.newSet("result", G2sCommandDestinationImpl.class);
		for (G2sCommandDestinationImpl destination : destinations.values()) {
			if (destination.getEgmId().equals(owner)) {
				result.add(destination);
			}
		}

		return result;
	}

	@Override
	
	public synchronized G2sCommandDestinationImpl getFirstDestination() {
		// Unlike the getDestination lookups, an empty manager yields null here, not the NULL
		// sentinel.
		if (isEmpty()) return null;

		return CollectionUtil.getFirst(destinations.values());
	}

	public synchronized int getSize() {
		return destinations.size();
	}
	
	public boolean isEmpty() {
		return destinations.isEmpty();
	}

	@Override
	public synchronized boolean removeDestination(final G2sCommandDestinationImpl destination) {
		if (!contains(destination)) return false;

		// Removes by host key, so the entry goes even if the stored object is a different instance
		// with an equal host.
		destinations.remove(destination.getHost());
		infof("Removed destination %s", destination);

		return true;
	}

	@Override
	public synchronized void reset() {
		destinations.clear();
	}

	@Override
	public void shutdown() {
		shutdown(0);
	}
	
	/**
	 * Takes a long argument but does nothing, so shutdown() has no effect on the stored
	 * destinations.
	 */
	public void shutdown(long sdt){

	}
	
	private void addDestinationDirect(final G2sCommandDestinationImpl destination) {
		destinations.put(destination.getHost(), destination);
	}

	private boolean contains(final G2sCommandDestinationImpl destination) {
		return destinations.containsKey(destination.getHost());
	}
	
	
	private void init() {
		
	}
	


}
