/*
 * Declares the registry contract for command destinations: adding, removing, clearing, listing and
 * looking them up by owner, host id or host, on top of service-manager and collection behaviour.
 */
package com.caldanix.g2s.egm.datamodel.engine.transport.destination;

import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

import uber.core.types.ManagerOfService;
import uber.prime.types.UberCollection;

public interface DestinationManager extends ManagerOfService , UberCollection{

	boolean addDestination(G2sCommandDestinationImpl destination);

	G2sCommandDestinationImpl[] getAllDestinations();

	/**
	 * Looks up a single destination from an owner and a host id pair.
	 */
	G2sCommandDestinationImpl getDestination(EgmId owner, HostId hostId);

	G2sCommandDestinationImpl getDestination(Host target);

	Collection<G2sCommandDestinationImpl> getDestinations(EgmId owner);

	G2sCommandDestinationImpl getFirstDestination();

	boolean removeDestination(G2sCommandDestinationImpl destination);

	void reset();
}
